package com.mimedor.goodnight.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class WeiboTokenStore {
	/**
	 * Does nothing if either argument is null. commit() writes synchronously, so the values are
	 * stored once this returns.
	 */
	public static void saveToken(Context context, com.sina.weibo.sdk.a.b accessToken) {
		if (context == null) {
			return;
		}
		if (accessToken == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_APPEND).edit();
		editor.putString("uid", accessToken.b());
		editor.putString("access_token", accessToken.c());
		editor.putLong("expires_in", accessToken.e());
		editor.commit();
	}

	/**
	 * Returns null only when context is null. If nothing was stored, a token is still returned,
	 * filled with "" and 0.
	 */
	public static com.sina.weibo.sdk.a.b readToken(Context context) {
		if (context == null) {
			return null;
		}
		com.sina.weibo.sdk.a.b token = new com.sina.weibo.sdk.a.b();
		SharedPreferences pref = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_APPEND);
		token.a(pref.getString("uid", ""));
		token.b(pref.getString("access_token", ""));
		token.a(pref.getLong("expires_in", 0));
		return token;
	}
}
