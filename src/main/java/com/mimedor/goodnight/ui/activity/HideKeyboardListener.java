/*
 * On click, removes focus from both text inputs of ChannelCreateActivity, gives it to focusTarget,
 * and hides the soft keyboard.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardListener implements View.OnClickListener {
	final ChannelCreateActivity activity;

	HideKeyboardListener(ChannelCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//取消焦点
		activity.nameInput.clearFocus();
		activity.descriptionInput.clearFocus();
		activity.focusTarget.requestFocus();
		//隐藏输入法
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's window token names the window whose keyboard is hidden; flag 0 adds no
		// extra hide conditions.
		imm.hideSoftInputFromWindow(
				activity.getWindow().getDecorView().getWindowToken(), 0);
	}
}
