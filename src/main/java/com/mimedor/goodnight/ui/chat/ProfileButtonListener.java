/*
 * Starts ProfileActivity for the user this chat is with, passing recvId as the int extra named
 * uid.
 */
package com.mimedor.goodnight.ui.chat;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.ui.activity.ProfileActivity;

/**
 * Opens the other user's profile.
 */
class ProfileButtonListener implements View.OnClickListener {
	final ChatBaseActivity activity;

	ProfileButtonListener(ChatBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ProfileActivity.class);
		intent.putExtra("uid", activity.recvId);
		activity.startActivity(intent);
	}
}
