/*
 * Opens ProfileActivity for the author of the goodnight shown in GoodnightActivity.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.Intent;
import android.view.View;

class ProfileClickListener implements View.OnClickListener {
	final GoodnightActivity activity;

	ProfileClickListener(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//打开个人资料界面
		Intent intent = new Intent(activity.context, ProfileActivity.class);
		// uid is a string parsed to int. A non-numeric value throws NumberFormatException before
		// the screen opens.
		intent.putExtra("uid", Integer.parseInt(activity.goodnight.uid));
		activity.startActivity(intent);
	}
}
