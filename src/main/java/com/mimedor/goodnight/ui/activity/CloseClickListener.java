/*
 * Stops the activity's player if one exists, then finishes GoodnightActivity; a null player only
 * skips the stop.
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final GoodnightActivity activity;

	CloseClickListener(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (null != activity.player) {
			activity.player.stop();
		}

		activity.finish();
	}
}
