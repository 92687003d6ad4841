/*
 * Entry point for screens that hands sends to the shared ChatConnection, which queues them until
 * sign-in.
 */
package com.mimedor.goodnight.ui.chat;

/**
 * Sends chat messages through the chat connection.
 */
public class ChatSender {
	private static final ChatSender instance = new ChatSender();

	public static ChatSender getInstance() {
		return instance;
	}

	/**
	 * localId is the message's row id: the server's acknowledgement names it.
	 */
	public void send(String content, int recvId, int localId, int type) {
		ChatConnection.getInstance().send(content, recvId, localId, type);
	}
}
