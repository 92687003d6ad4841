/*
 * Stores alarms in a local SQLite table keyed by a row id and scoped to the uid given at
 * construction. Every write stamps that uid, and getAlarms reads only its rows, sorted by hour and
 * then minute. add fills in the alarm's id from the insert, and update and remove find the row by
 * that id, so an alarm must be added before it can be updated.
 */
package com.mimedor.goodnight.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mimedor.goodnight.models.Alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's alarms on the device, in SQLite (alarm.db), in the order of their time.
 */
public class AlarmLoader extends SQLiteOpenHelper {
	/**
	 * Written into every row by values and used as the only filter of getAlarms; update and remove
	 * match on id alone.
	 */
	private final int uid;

	public AlarmLoader(Context context, int uid) {
		super(context, "alarm.db", null, 1);
		this.uid = uid;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE alarm (id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, server_id INTEGER,"
				+ " hour INTEGER, minute INTEGER, days INTEGER, gender INTEGER, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<Alarm> getAlarms() {
		List<Alarm> alarms = new ArrayList<Alarm>();
		Cursor c = getReadableDatabase().query("alarm", null, "uid = ?",
				new String[] { String.valueOf(uid) }, null, null, "hour, minute");
		while (c.moveToNext()) {
			Alarm alarm = new Alarm();
			alarm.id = c.getInt(c.getColumnIndex("id"));
			alarm.serverDbId = c.getInt(c.getColumnIndex("server_id"));
			alarm.alarmHour = c.getInt(c.getColumnIndex("hour"));
			alarm.alarmMinute = c.getInt(c.getColumnIndex("minute"));
			alarm.repeat = c.getInt(c.getColumnIndex("days"));
			alarm.gender = c.getInt(c.getColumnIndex("gender"));
			alarm.status = c.getInt(c.getColumnIndex("status"));
			alarms.add(alarm);
		}
		c.close();
		return alarms;
	}

	/** Stores a new alarm and gives it its id. */
	public void add(Alarm alarm) {
		// insert gives back the new row id, or -1 when the insert fails, and that value becomes
		// the alarm's id.
		alarm.id = (int) getWritableDatabase().insert("alarm", null, values(alarm));
	}

	public void update(Alarm alarm) {
		// Rewrites every column, including uid, which is set to this loader's uid.
		getWritableDatabase().update("alarm", values(alarm), "id = ?",
				new String[] { String.valueOf(alarm.id) });
	}

	public void remove(int id) {
		getWritableDatabase().delete("alarm", "id = ?", new String[] { String.valueOf(id) });
	}

	private ContentValues values(Alarm alarm) {
		ContentValues v = new ContentValues();
		v.put("uid", uid);
		v.put("server_id", alarm.serverDbId);
		v.put("hour", alarm.alarmHour);
		v.put("minute", alarm.alarmMinute);
		v.put("days", alarm.repeat);
		v.put("gender", alarm.gender);
		v.put("status", alarm.status);
		return v;
	}
}
