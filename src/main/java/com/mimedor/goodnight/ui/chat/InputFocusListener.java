/*
 * On gaining focus, the list switches to always scrolling to new rows and jumps to its last row;
 * losing focus changes nothing.
 */
package com.mimedor.goodnight.ui.chat;

import android.view.View;
import android.widget.AbsListView;

/**
 * While the input has focus the list keeps its last row in view.
 */
class InputFocusListener implements View.OnFocusChangeListener {
	final ChatBaseActivity activity;

	InputFocusListener(ChatBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			activity.chatListView.setSelection(activity.chatListView.getCount() - 1);
		}
	}
}
