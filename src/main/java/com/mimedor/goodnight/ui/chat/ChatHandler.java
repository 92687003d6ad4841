/*
 * Applies connection events to the open chat screen on the handler's looper: it appends a received
 * message and marks the chat read, or updates a row's send state.
 */
package com.mimedor.goodnight.ui.chat;

import android.os.Handler;
import android.os.Message;

/**
 * Posted to by the chat connection while this chat is open: what 1 a received message (obj),
 * what 2 an acknowledgement (arg1 row id, arg2 state).
 */
class ChatHandler extends Handler {
	final ChatBaseActivity activity;

	ChatHandler(ChatBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			ChatMessage chatMessage = (ChatMessage) msg.obj;
			// A message queued just before the chat closed is left unread.
			if (ChatBaseActivity.currentHandler == this && chatMessage.getSendId() == activity.recvId) {
				// Times are seconds, so a gap of over three minutes gets a label; for example,
				// lastTime 1000 and time 1200 shows the time and sets lastTime to 1200.
				if (chatMessage.getTime() - activity.lastTime > 180) {
					activity.lastTime = chatMessage.getTime();
					chatMessage.setShowTime(true);
				}
				activity.chatter.add(chatMessage);
				activity.markChatRead();
				activity.chatListView.setSelection(activity.chatter.getCount() - 1);
			}
			break;
		case 2:
			activity.chatter.updateState(msg.arg1, msg.arg2);
			break;
		}
		super.handleMessage(msg);
	}
}
