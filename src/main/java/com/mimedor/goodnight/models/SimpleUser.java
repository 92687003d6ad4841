/*
 * Holds a user's uid, nickname and avatar. fill sets them on any SimpleUser subclass and returns
 * that same object, so User.parse can reuse it; a null object leaves the fields null.
 */
package com.mimedor.goodnight.models;

import org.json.JSONObject;

import java.io.Serializable;

public class SimpleUser implements Serializable {
	public String uid;
	public String nickname;
	public String avatar;

	public static SimpleUser parse(JSONObject json) {
		return fill(new SimpleUser(), json);
	}

	static <T extends SimpleUser> T fill(T user, JSONObject json) {
		if (json != null) {
			user.uid = json.optString("uid");
			user.nickname = json.optString("nickname");
			user.avatar = json.optString("avatar");
		}
		return user;
	}
}
