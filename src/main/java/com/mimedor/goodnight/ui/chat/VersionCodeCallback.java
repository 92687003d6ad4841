package com.mimedor.goodnight.ui.chat;

import com.b.a.c.a.d;
import com.b.a.c.h;
import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of user_version_code: data.version_code is the recipient's app version, kept in
 * loadedCount (below 30 a goodnight goes as plain text).
 */
class VersionCodeCallback extends d<String> {
	final ChatBaseActivity activity;

	VersionCodeCallback(ChatBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(h<String> response) {
		try {
			JSONObject json = new JSONObject(response.a);
			if (json.optInt("status") == 1) {
				activity.loadedCount = json.getJSONObject("data").optInt("version_code");
			}
		} catch (JSONException e) {
			Logger.e("VersionCodeCallback", e.toString());
		}
	}

	@Override
	public void a(com.b.a.b.b error, String msg) {
		Logger.e("VersionCodeCallback", msg);
	}
}
