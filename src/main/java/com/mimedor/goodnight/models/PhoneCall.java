/*
 * Parses a phone-call request from server JSON, reading absent keys as 0 or ""; mobile is stored
 * as received, still encrypted.
 */
package com.mimedor.goodnight.models;

import org.json.JSONObject;

/**
 * A request for a warm call. mobile is encrypted by the server (util.CryptoUtils).
 */
public class PhoneCall {
	public int id;
	public int uid;
	public SimpleUser user;
	public String content;
	public String mobile;
	public int alarmHour;
	public int alarmMinute;
	public long time;
	public int isEnd;
	public int isExpire;

	public static PhoneCall parse(JSONObject json) {
		PhoneCall call = new PhoneCall();
		call.id = json.optInt("id");
		call.uid = json.optInt("uid");
		// user is never null: a missing user object gives an empty SimpleUser.
		call.user = SimpleUser.parse(json.optJSONObject("user"));
		call.content = json.optString("content");
		call.mobile = json.optString("mobile");
		call.alarmHour = json.optInt("alarm_hour");
		call.alarmMinute = json.optInt("alarm_minute");
		call.time = json.optLong("time");
		call.isEnd = json.optInt("is_end");
		call.isExpire = json.optInt("is_expire");
		return call;
	}
}
