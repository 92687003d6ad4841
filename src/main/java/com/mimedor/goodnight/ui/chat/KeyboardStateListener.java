/*
 * Jumps the chat list to its last row each time the keyboard becomes visible; hiding it changes
 * nothing.
 */
package com.mimedor.goodnight.ui.chat;

import com.mimedor.goodnight.util.IKeyboardVisibilityListener;

/**
 * When the keyboard opens the list shows its last row.
 */
class KeyboardStateListener implements IKeyboardVisibilityListener {
	final ChatBaseActivity activity;

	KeyboardStateListener(ChatBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			activity.chatListView.setSelection(activity.chatListView.getCount() - 1);
		}
	}
}
