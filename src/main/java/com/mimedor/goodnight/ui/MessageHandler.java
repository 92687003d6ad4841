/*
 * Handler for the message fragment: a what of 1 reloads the conversation list and then the unread
 * count, and other codes do nothing here.
 */
package com.mimedor.goodnight.ui;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
	final FragmentMessage fragment;

	MessageHandler(FragmentMessage fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.refreshConversations();
			fragment.refreshUnreadCount();
			break;
		}
		super.handleMessage(msg);
	}
}
