/*
 * Dialog button listener for GoodnightActivity whose onClick takes no action, so pressing that
 * button changes no activity state.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final GoodnightActivity activity;

	CancelClickListener(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
