/*
 * Chains a second animation onto a card: when the first animation ends, the target view plays a
 * one-second zoom-in and fade-in together under one decelerating interpolator.
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

class CardAnimationListener implements Animation.AnimationListener {
	final GoodnightActivity activity;
	private final View targetView;

	CardAnimationListener(GoodnightActivity activity, View targetView) {
		this.activity = activity;
		this.targetView = targetView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		AnimationSet set = new AnimationSet(true);
		// The view starts at 1.8 times its size and shrinks to normal, pivoting on its own center
		// (0.5, 0.5 relative to self).
		ScaleAnimation scale = new ScaleAnimation(1.8f, 1.0f, 1.8f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		AlphaAnimation alpha = new AlphaAnimation(0.3f, 1.0f);

		set.addAnimation(scale);
		set.addAnimation(alpha);

		set.setDuration(1000);
		set.setInterpolator(new DecelerateInterpolator());
		// With fillAfter false the end state is not held. Both animations finish at scale 1 and
		// alpha 1, which is already the view's normal look.
		set.setFillAfter(false);

		targetView.startAnimation(set);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
