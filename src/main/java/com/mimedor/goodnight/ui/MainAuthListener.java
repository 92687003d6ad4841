/*
 * Routes the main activity by auth outcome. When authenticated, it sets up the logged-in state.
 * When not authenticated, or when onUnable fires, it starts EntryActivity or UnableActivity, hides
 * the loading dialog and finishes the main activity.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;

import com.mimedor.goodnight.ui.activity.AuthStateListener;
import com.mimedor.goodnight.ui.activity.EntryActivity;
import com.mimedor.goodnight.ui.activity.UnableActivity;

class MainAuthListener implements AuthStateListener {
	final MainActivity activity;

	MainAuthListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAuthResult(boolean authenticated) {
		if (authenticated) {
			activity.setupLoggedInState();
		} else {
			activity.startActivity(new Intent(activity, EntryActivity.class));
			activity.hideLoadingDialog();
			activity.finish();
		}
	}

	@Override
	public void onUnable(boolean pass) {
		// pass is handed unchanged to UnableActivity.createIntent.
		activity.startActivity(UnableActivity.createIntent(activity, pass));
		activity.hideLoadingDialog();
		activity.finish();
	}
}
