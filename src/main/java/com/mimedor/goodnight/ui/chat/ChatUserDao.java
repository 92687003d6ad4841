/*
 * Reads and writes the chat_user table in the per-user database that MessageDao.open caches, so it
 * shares that open handle. MessageDao.insert calls save() after each stored message,
 * getConversations() builds the list rows, and ChatCounter reads getUnreadCount().
 */
package com.mimedor.goodnight.ui.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat_user table: one conversation per other user, with its last content, unread count and
 * pin time (stick_time, seconds; 0 when not pinned).
 */
public class ChatUserDao {
	private final SQLiteDatabase db;

	public ChatUserDao(Context context, int myUserId) {
		db = MessageDao.open(context, myUserId);
	}

	/**
	 * Pinned conversations first (latest pinned on top), then the others, latest message first.
	 */
	public List<ConversationItem> getConversations() {
		// time and stick_time are cast because time is stored as text; unpinned rows all have 0
		// and fall below the pinned ones, ordered by time.
		Cursor c = db.rawQuery("SELECT uid, name, avatar, content, unread, stick_time FROM chat_user"
				+ " ORDER BY CAST(stick_time AS INTEGER) DESC, CAST(time AS INTEGER) DESC", null);
		List<ConversationItem> result = new ArrayList<ConversationItem>();
		while (c.moveToNext()) {
			result.add(new ConversationItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getLong(5)));
		}
		c.close();
		return result;
	}

	/**
	 * Creates or updates the conversation with uid. An empty name or avatar keeps the stored one.
	 */
	public void save(int uid, String name, String avatar, String content, long time, boolean incoming) {
		String id = String.valueOf(uid);
		Cursor c = db.rawQuery("SELECT name, avatar FROM chat_user WHERE uid = ?", new String[]{id});
		// For an existing row, a null or empty name or avatar takes the stored value, so a message
		// without them does not wipe them.
		boolean exists = c.moveToFirst();
		if (exists) {
			name = name == null || name.length() == 0 ? c.getString(0) : name;
			avatar = avatar == null || avatar.length() == 0 ? c.getString(1) : avatar;
		}
		c.close();
		if (exists) {
			// unread grows by one for an incoming message and stays the same for an outgoing one;
			// the pin time is kept.
			db.execSQL("UPDATE chat_user SET name = ?, avatar = ?, content = ?, unread = unread + ?, time = ? WHERE uid = ?",
					new Object[]{name, avatar, content, incoming ? 1 : 0, String.valueOf(time), uid});
		} else {
			// New rows start unpinned, with stick_time 0.
			db.execSQL("INSERT INTO chat_user(uid, name, avatar, content, unread, stick_time, time) VALUES(?, ?, ?, ?, ?, 0, ?)",
					new Object[]{uid, name, avatar, content, incoming ? 1 : 0, String.valueOf(time)});
		}
	}

	public void clearUnread(int uid) {
		db.execSQL("UPDATE chat_user SET unread = 0 WHERE uid = ?", new Object[]{uid});
	}

	public void setPinned(int uid, boolean pinned) {
		// Pin time is in seconds, and the most recently pinned row sorts first.
		db.execSQL("UPDATE chat_user SET stick_time = ? WHERE uid = ?",
				new Object[]{pinned ? System.currentTimeMillis() / 1000 : 0, uid});
	}

	public void delete(int uid) {
		db.execSQL("DELETE FROM chat_user WHERE uid = ?", new Object[]{uid});
	}

	/**
	 * Unread messages over all conversations.
	 */
	public int getUnreadCount() {
		Cursor c = db.rawQuery("SELECT SUM(unread) FROM chat_user", null);
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}
}
