/*
 * Opens ProfileActivity for the loaded user, passing the uid as an int extra. userInfo must be set
 * and its uid must be numeric, or this throws.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.ui.activity.ProfileActivity;

class MineProfileClickListener implements View.OnClickListener {
	final FragmentMine fragment;

	MineProfileClickListener(FragmentMine fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.context, ProfileActivity.class);
		intent.putExtra("uid", Integer.parseInt(fragment.userInfo.uid));
		fragment.startActivity(intent);
	}
}
