/*
 * Parses a goodnight from server JSON and can be copied with clone.
 */
package com.mimedor.goodnight.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A goodnight. status below 2 is unread; gStatus 0 means deleted after reports.
 */
public class Goodnight implements Serializable, Cloneable {
	public int id;
	public String uid;
	public String nickname;
	public String avatar;
	public long time;
	public String content;
	public String audio;
	public int status;
	public int is_collect;
	public int gStatus = 1;

	public static Goodnight parse(JSONObject json) {
		Goodnight goodnight = new Goodnight();
		goodnight.id = json.optInt("id");
		goodnight.uid = json.optString("uid");
		goodnight.nickname = json.optString("nickname");
		goodnight.avatar = json.optString("avatar");
		goodnight.time = json.optLong("time");
		goodnight.content = json.optString("content");
		goodnight.audio = json.optString("audio");
		goodnight.status = json.optInt("status");
		goodnight.is_collect = json.optInt("is_collect");
		// A missing g_status counts as 1, matching the field default, so only an explicit 0 marks
		// the goodnight deleted.
		goodnight.gStatus = json.optInt("g_status", 1);
		return goodnight;
	}

	@Override
	public Object clone() {
		try {
			// Object.clone gives a shallow copy; every field is a primitive or an immutable
			// String, so the copy shares nothing that can change.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot be reached, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
