/*
 * Keeps the signed-in user's profile as JSON under "user_info" and a separate "avatar_url" string
 * in one preferences file. saveUserInfo and updateAvatar write both in the same edit so they stay
 * in step, while setAvatarUrl changes only the URL.
 */
package com.mimedor.goodnight;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimedor.goodnight.models.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's info and avatar path, kept in SharedPreferences.
 */
public class AvatarUrls {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	public static UserInfo getUserInfo(Context context) {
		try {
			// A missing entry parses "{}" into a UserInfo whose strings are ""; unparsable JSON
			// falls back to a new UserInfo whose fields are null.
			return UserInfo.parse(new JSONObject(prefs(context).getString("user_info", "{}")));
		} catch (JSONException e) {
			return new UserInfo();
		}
	}

	public static void saveUserInfo(MfApplication app, UserInfo info) {
		prefs(app).edit().putString("user_info", info.toJson().toString())
				.putString("avatar_url", info.avatar).commit();
	}

	/** The new avatar path from avatar_upload: one file serves the three sizes. */
	public static void updateAvatar(Context context, String avatar) {
		UserInfo info = getUserInfo(context);
		info.avatar = avatar;
		info.bigAvatar = avatar;
		info.hdAvatar = avatar;
		prefs(context).edit().putString("user_info", info.toJson().toString())
				.putString("avatar_url", avatar).commit();
	}

	public static String getAvatarUrl(Context context) {
		return prefs(context).getString("avatar_url", "");
	}

	public static void setAvatarUrl(Context context, String url) {
		prefs(context).edit().putString("avatar_url", url).commit();
	}
}
