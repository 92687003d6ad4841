/*
 * Handles the reply to the recipient's version request and writes the version into the activity so
 * that later sends can check it. A reply with another status, a body that isn't JSON or a failed
 * request leaves recvVersionCode unchanged and is only logged.
 */
package com.mimedor.goodnight.ui.chat;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of user_version_code: data.version_code is the recipient's app version, kept in
 * recvVersionCode (below 30 a goodnight goes as plain text).
 */
class VersionCodeCallback extends RequestCallBack<String> {
	final ChatBaseActivity activity;

	VersionCodeCallback(ChatBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		try {
			JSONObject json = new JSONObject(response.result);
			if (json.optInt("status") == 1) {
				// A data object without version_code stores 0.
				activity.recvVersionCode = json.getJSONObject("data").optInt("version_code");
			}
		} catch (JSONException e) {
			Logger.e("VersionCodeCallback", e.toString());
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Logger.e("VersionCodeCallback", msg);
	}
}
