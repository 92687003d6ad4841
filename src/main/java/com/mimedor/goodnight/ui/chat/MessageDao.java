/*
 * Opens the per-user database through a process-wide cache of helpers keyed by file path, and
 * reads and writes the message table. insert() also updates the conversation row through
 * ChatUserDao, and updateState() and markRead() move rows between states. queryMessages() pages
 * one conversation backwards by id.
 */
package com.mimedor.goodnight.ui.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message table of one user's chat database (chat_UID.db). The connection thread and the
 * screens share one open database per file.
 */
public class MessageDao {
	/**
	 * One helper per database path, so every DAO for a user gets the same open database; guarded
	 * by open()'s class lock.
	 */
	private static final Map<String, ChatDbHelper> helpers = new HashMap<String, ChatDbHelper>();

	private final Context context;
	private final int myUserId;
	private final SQLiteDatabase db;

	public MessageDao(Context context, int myUserId) {
		this.context = context;
		this.myUserId = myUserId;
		this.db = open(context, myUserId);
	}

	/**
	 * The helper keeps the application context, so a cached helper does not hold the caller's
	 * context.
	 */
	static synchronized SQLiteDatabase open(Context context, int uid) {
		String name = "chat_" + uid + ".db";
		String path = context.getDatabasePath(name).getPath();
		ChatDbHelper helper = helpers.get(path);
		if (helper == null) {
			helper = new ChatDbHelper(context.getApplicationContext(), name);
			helpers.put(path, helper);
		}
		return helper.getWritableDatabase();
	}

	/**
	 * Stores the message and returns its id. With a name, the conversation with the other side
	 * is saved too (an incoming message counts as unread there).
	 */
	public int insert(ChatMessage msg, String name, String avatar) {
		ContentValues values = new ContentValues();
		values.put("send_id", msg.getSendId());
		values.put("recv_id", msg.getRecvId());
		values.put("state", msg.getState());
		values.put("content", msg.getContent());
		values.put("type", msg.getType());
		// Time is stored as text; queryMessages parses it back with Long.parseLong.
		values.put("time", String.valueOf(msg.getTime()));
		// The row id is narrowed to int; SQLiteDatabase.insert gives -1 when the insert fails.
		int id = (int) db.insert("message", null, values);
		// An empty or null name skips the conversation row, as the connection does for senders 100
		// and 101.
		if (name != null && name.length() > 0) {
			// An incoming message files the conversation under its sender, and an own message
			// files it under its recipient.
			boolean incoming = msg.getSendId() != myUserId;
			new ChatUserDao(context, myUserId).save(incoming ? msg.getSendId() : msg.getRecvId(), name, avatar,
					new MessageBody(msg.getContent()).getSummary(), msg.getTime(), incoming);
		}
		return id;
	}

	/**
	 * Marks the messages received from uid as read.
	 */
	public void markRead(int uid) {
		// Only unread incoming rows (state 0) change, so own rows in state 1 are never touched.
		db.execSQL("UPDATE message SET state = 2 WHERE send_id = ? AND recv_id = ? AND state = 0",
				new Object[]{uid, myUserId});
	}

	public void updateState(int id, int state) {
		db.execSQL("UPDATE message SET state = ? WHERE id = ?", new Object[]{state, id});
	}

	public void delete(int id) {
		db.execSQL("DELETE FROM message WHERE id = ?", new Object[]{id});
	}

	/**
	 * At most limit messages exchanged with uid whose id is below maxId, oldest first.
	 */
	public List<ChatMessage> queryMessages(int uid, Integer maxId, int limit) {
		String me = String.valueOf(myUserId);
		String other = String.valueOf(uid);
		// Takes the newest limit rows below maxId by descending id, then reverses them. For
		// example, ids 1 to 30 with maxId 21 and limit 10 read 20 down to 11 and return 11 up to
		// 20.
		Cursor c = db.rawQuery("SELECT id, send_id, recv_id, state, content, type, time FROM message"
				+ " WHERE ((send_id = ? AND recv_id = ?) OR (send_id = ? AND recv_id = ?)) AND id < ?"
				+ " ORDER BY id DESC LIMIT ?", new String[]{other, me, me, other, String.valueOf(maxId), String.valueOf(limit)});
		List<ChatMessage> result = new ArrayList<ChatMessage>();
		while (c.moveToNext()) {
			ChatMessage msg = new ChatMessage();
			msg.setId(c.getInt(0));
			msg.setSendId(c.getInt(1));
			msg.setRecvId(c.getInt(2));
			msg.setState(c.getInt(3));
			msg.setContent(c.getString(4));
			msg.setType(c.getInt(5));
			msg.setTime(Long.parseLong(c.getString(6)));
			result.add(msg);
		}
		c.close();
		Collections.reverse(result);
		return result;
	}
}
