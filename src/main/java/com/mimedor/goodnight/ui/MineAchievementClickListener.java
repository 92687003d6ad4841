/*
 * Opens the achievement screen. If an achievement badge is showing, it first hides the badge and
 * records that achievements were viewed.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.ui.activity.AchievementActivity;

class MineAchievementClickListener implements View.OnClickListener {
	final FragmentMine fragment;

	MineAchievementClickListener(FragmentMine fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.achievementBadge != null) {
			fragment.achievementBadge.hide();
			// Nulling the field means the hide and the setAchievementViewed call run once per
			// badge, not on every tap.
			fragment.achievementBadge = null;
			fragment.userPrefs.setAchievementViewed(1);
		}
		fragment.startActivity(new Intent(fragment.context, AchievementActivity.class));
	}
}
