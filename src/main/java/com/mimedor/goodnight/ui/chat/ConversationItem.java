/*
 * Immutable row built by ChatUserDao.getConversations from the chat_user columns; its constructor
 * is package-private.
 */
package com.mimedor.goodnight.ui.chat;

/**
 * One row of the conversation list. A pin time above 100 means pinned.
 */
public class ConversationItem {
	private final int recvId;
	private final String name;
	private final String avatar;
	private final String content;
	private final int unread;
	/**
	 * stick_time in seconds, 0 for an unpinned conversation.
	 */
	private final long pinTime;

	ConversationItem(int recvId, String name, String avatar, String content, int unread, long pinTime) {
		this.recvId = recvId;
		this.name = name;
		this.avatar = avatar;
		this.content = content;
		this.unread = unread;
		this.pinTime = pinTime;
	}

	public int getRecvId() {
		return recvId;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public int getUnread() {
		return unread;
	}

	public long getPinTime() {
		return pinTime;
	}
}
