/*
 * Closes HotGoodnightActivity by calling finish() whenever the view this listener is attached to
 * is clicked.
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final HotGoodnightActivity activity;

	BackClickListener(HotGoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
