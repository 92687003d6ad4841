/*
 * Extends the simple user with a numeric userId read from the same "uid" key.
 */
package com.mimedor.goodnight.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A user in a list (followers, friends); userId is the uid as a number.
 */
public class User extends SimpleUser {
	public int userId;

	public static User parse(JSONObject json) {
		User user = fill(new User(), json);
		// optInt coerces a numeric string, so uid "123" gives 123; a missing or non-numeric uid
		// gives 0, as does a null object.
		user.userId = json == null ? 0 : json.optInt("uid");
		return user;
	}

	public static ArrayList<User> parseList(JSONArray array) {
		ArrayList<User> users = new ArrayList<User>();
		for (int i = 0; array != null && i < array.length(); i++) {
			users.add(parse(array.optJSONObject(i)));
		}
		return users;
	}
}
