// Stand-in for the Weibo sign-in SDK (not rebuilt): the sign-in's answer.
package com.sina.weibo.sdk.auth;

import org.json.JSONObject;

public interface WeiboAuthListener {
	/** profile: nickname, gender, figureurl. */
	void onComplete(com.sina.weibo.sdk.a.b token, JSONObject profile);

	void onError(String msg);
}
