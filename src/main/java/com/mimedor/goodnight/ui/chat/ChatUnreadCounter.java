/*
 * Keeps the unread counts in one SharedPreferences file per user, with the sender key as text for
 * the entry name.
 */
package com.mimedor.goodnight.ui.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Unread counts of one user per sender key, for the senders that are not conversations: 100 the
 * system, 101 notices.
 */
public class ChatUnreadCounter {
	private final SharedPreferences prefs;

	public ChatUnreadCounter(Context context, int myUserId) {
		prefs = context.getSharedPreferences("chat_unread_" + myUserId, Context.MODE_PRIVATE);
	}

	public int getUnreadCount(int key) {
		return prefs.getInt(String.valueOf(key), 0);
	}

	/**
	 * Synchronized so that two increases on this instance cannot read the same old count; commit()
	 * writes before returning.
	 */
	public synchronized void increase(int key) {
		prefs.edit().putInt(String.valueOf(key), getUnreadCount(key) + 1).commit();
	}

	/**
	 * With the entry removed, getUnreadCount returns 0 again.
	 */
	public void clear(int key) {
		prefs.edit().remove(String.valueOf(key)).commit();
	}
}
