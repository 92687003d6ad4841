/*
 * Sends on Enter key down and consumes both down and up, so Enter never reaches the field; other
 * keys pass through.
 */
package com.mimedor.goodnight.ui.chat;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter sends the input.
 */
class InputKeyListener implements View.OnKeyListener {
	final ChatBaseActivity activity;

	InputKeyListener(ChatBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.sendTextInput();
		}
		return true;
	}
}
