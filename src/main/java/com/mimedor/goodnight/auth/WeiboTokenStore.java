/*
 * Saves and loads a Weibo access token's uid, token and expiry in a shared preferences file.
 */
package com.mimedor.goodnight.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboTokenStore {
	public static void saveToken(Context context, Oauth2AccessToken accessToken) {
		// A null context or a null token leaves the stored values unchanged. commit writes
		// synchronously.
		if (context == null) {
			return;
		}
		if (accessToken == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_APPEND).edit();
		editor.putString("uid", accessToken.getUid());
		editor.putString("access_token", accessToken.getToken());
		editor.putLong("expires_in", accessToken.getExpiresTime());
		editor.commit();
	}

	public static Oauth2AccessToken readToken(Context context) {
		if (context == null) {
			return null;
		}
		// Returns null only for a null context. If nothing was saved, the token has empty uid and
		// token strings and an expiry of 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_APPEND);
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setExpiresTime(pref.getLong("expires_in", 0));
		return token;
	}
}
