/*
 * Gives one user's total unread count by delegating to ChatUserDao, which sums unread over the
 * chat_user rows.
 */
package com.mimedor.goodnight.ui.chat;

import android.content.Context;

/**
 * Unread chat messages of one user over all conversations.
 */
public class ChatCounter {
	private final ChatUserDao chatUserDao;

	public ChatCounter(Context context, int myUserId) {
		chatUserDao = new ChatUserDao(context, myUserId);
	}

	public int getUnreadCount() {
		return chatUserDao.getUnreadCount();
	}
}
