// Stand-in for the Weibo sign-in SDK: signs in at once as the account named by the
// System properties weibo.account (the Weibo uid) and weibo.nickname; with no account set it fails.
// The token is new on each sign-in and expires a day later.
package com.sina.weibo.sdk.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class WeiboAuth {
	public static void authorize(Context context, WeiboAuthListener listener) {
		String uid = System.getProperty("weibo.account");
		if (uid == null || uid.length() == 0) {
			listener.onError("未设置微博帐号");
			return;
		}
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(uid);
		token.setToken(UUID.randomUUID().toString());
		token.setExpiresTime(System.currentTimeMillis() + 24 * 3600 * 1000L);
		JSONObject profile = new JSONObject();
		try {
			profile.put("nickname", System.getProperty("weibo.nickname", "微博用户" + uid));
			profile.put("gender", "");
			profile.put("figureurl", "");
		} catch (JSONException e) {
			listener.onError(e.getMessage());
			return;
		}
		// Answers before authorize returns, while real Weibo sign-in first shows a login page.
		listener.onComplete(token, profile);
	}
}
