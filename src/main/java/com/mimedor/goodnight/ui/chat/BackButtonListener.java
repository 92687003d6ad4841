/*
 * Click listener that finishes the ChatBaseActivity it was built with; it holds no other state.
 */
package com.mimedor.goodnight.ui.chat;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
	final ChatBaseActivity activity;

	BackButtonListener(ChatBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
