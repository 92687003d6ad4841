/*
 * Opens the per-user chat database at schema version 3, with a message table and a chat_user
 * table. A new database gets both tables at that schema directly, and an older file is rebuilt
 * table by table in onUpgrade.
 */
package com.mimedor.goodnight.ui.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mimedor.goodnight.util.Logger;

public class ChatDbHelper extends SQLiteOpenHelper {
	private static final String logTag = ChatDbHelper.class.getSimpleName();

	// 本地消息数据库
	public ChatDbHelper(Context context, String dbName) {
		// Version 3 is what makes SQLiteOpenHelper call onUpgrade for files made at version 1 or
		// 2.
		super(context, dbName, null, 3);
	}

	/**
	 * Renames the old table, creates it again with the type column, copies every row with type set
	 * to 1, then drops the renamed table; the create statement must match the one in onCreate.
	 */
	private void upgradeMessageTable(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE message RENAME TO _temp_message");
		db.execSQL("create table message(id integer primary key,send_id integer,recv_id integer,state integer,content text,type integer,time text);");
		db.execSQL("INSERT INTO message(id, send_id, recv_id, state, content, type, time) SELECT id, send_id, recv_id, state, content, \"1\", time FROM _temp_message");
		db.execSQL("DROP TABLE _temp_message");

	}

	/**
	 * Same rebuild for chat_user, adding stick_time with 0 for every copied row.
	 */
	private void upgradeChatUserTable(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE chat_user RENAME TO _temp_chat_user");
		db.execSQL("create table chat_user(uid integer primary key,name text,avatar text,content text,unread integer,stick_time,time text);");
		db.execSQL("INSERT INTO chat_user(uid, name, avatar, content, unread, stick_time, time) SELECT uid, name, avatar, content, unread, \"0\", time FROM _temp_chat_user");
		db.execSQL("DROP TABLE _temp_chat_user");

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table message(id integer primary key,send_id integer,recv_id integer,state integer,content text,type integer,time text);");
		db.execSQL("create table chat_user(uid integer primary key,name text,avatar text,content text,unread integer,stick_time,time text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.log(logTag, "onUpgrade oldVersion " + oldVersion + "  newVersion " + newVersion);
		// From version 1 both tables are rebuilt and from version 2 only chat_user; each branch
		// takes the file straight to version 3.
		if (oldVersion == 1) {
			upgradeMessageTable(db);
			upgradeChatUserTable(db);
		}

		if (oldVersion == 2) {
			upgradeChatUserTable(db);
		}
	}
}
