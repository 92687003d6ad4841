/*
 * Close button of the speed screen's dialog: it always dismisses the dialog, but records it as
 * shown only when the app reports a logged-in user.
 */
package com.mimedor.goodnight.ui;

import android.app.Dialog;
import android.view.View;

class SpeedDialogClickListener implements View.OnClickListener {
	final FragmentSpeed fragment;

	private final Dialog dialog;

	SpeedDialogClickListener(FragmentSpeed fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (this.fragment.app.isLoggedIn()) {
			this.fragment.userPrefs.setSpeedDialogShown(1);
		}
	}
}
