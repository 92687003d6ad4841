/*
 * Builds the badge in its constructor by splicing a FrameLayout into the target's parent, then
 * stacking the target and the badge inside it. The styling setters change fields or the shared
 * background shape. Position and margins reach the layout only when show() runs, so set them
 * before calling show. hide only changes visibility and keeps the layout params from the last
 * show.
 */
package com.mimedor.goodnight.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small round badge (a dot, or its text) over a corner of the target view. The target is put
 * into a FrameLayout in its old place, with its layout params and id kept; the badge starts hidden.
 * Positions: 1 top left, 2 top right (default).
 */
public class BadgeView extends TextView {
	private final GradientDrawable shape = new GradientDrawable();
	private int position = 2;
	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		shape.setColor(Color.RED);
		shape.setCornerRadius(dip(8));
		setBackground(shape);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setPadding(dip(4), 0, dip(4), 0);
		setVisibility(View.GONE);

		// The target must already have a parent, or the cast and indexOfChild fail; the wrapper
		// takes the target's index and layout params, so the siblings keep their order and sizes.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		FrameLayout container = new FrameLayout(context);
		parent.removeView(target);
		parent.addView(container, index, target.getLayoutParams());
		// Inside the wrapper the target fills the whole space, and the badge, added last, draws on
		// top of it.
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this);
	}

	public void setBadgePosition(int position) {
		this.position = position;
	}

	/** Margins from the chosen corner, in dip. */
	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = dip(horizontal);
		verticalMargin = dip(vertical);
	}

	public void setBadgeBackgroundColor(int color) {
		shape.setColor(color);
	}

	public void show() {
		// Position 1 anchors the badge top-left, and any other value, including the default 2,
		// anchors it top-right.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | (position == 1 ? Gravity.LEFT : Gravity.RIGHT));
		// The same margins go on every side, but only those facing the anchored corner move the
		// badge.
		lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private int dip(int value) {
		// Rounds to the nearest pixel: at density 1.5, 4 dip gives 6.0 + 0.5, which is 6, and 5
		// dip gives 7.5 + 0.5 = 8.0, which is 8.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
