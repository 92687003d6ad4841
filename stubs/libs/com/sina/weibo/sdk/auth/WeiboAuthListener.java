// Stand-in for the Weibo sign-in SDK: the sign-in's answer.
package com.sina.weibo.sdk.auth;

import org.json.JSONObject;

/**
 * Weibo's own listener receives a Bundle and also has onCancel.
 */
public interface WeiboAuthListener {
	/** profile: nickname, gender, figureurl. */
	void onComplete(Oauth2AccessToken token, JSONObject profile);

	void onError(String msg);
}
