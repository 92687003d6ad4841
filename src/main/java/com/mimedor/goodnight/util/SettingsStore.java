/*
 * Fetches the server's settings with the signed-in user's uid and token in the query string. On
 * success it writes each entry of the reply's data object into local preferences as an int, and
 * getInt reads them back with the caller's default. Each getInstance is a new object over the same
 * preferences file, so all instances see the same values.
 */
package com.mimedor.goodnight.util;

import android.content.Context;
import android.content.SharedPreferences;


import org.json.JSONObject;

import java.util.Iterator;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * Settings the API server hands out (request "settings": data is an object of name to value),
 * kept in SharedPreferences "settings" until the next refresh.
 */
public class SettingsStore {
	private final Context context;
	private final SharedPreferences prefs;

	private SettingsStore(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static SettingsStore getInstance(Context context) {
		return new SettingsStore(context);
	}

	public int getInt(String name, int defaultValue) {
		return prefs.getInt(name, defaultValue);
	}

	public void refresh() {
		RequestParams params = new RequestParams();
		params.addCommonParams(context);
		new HttpUtils().send(HttpMethod.GET, UserSession.getInstance(context).getApiUrl() + "settings",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// Starts as an empty object, so a reply that has no data or isn't JSON
						// writes nothing and keeps the stored values.
						JSONObject data = new JSONObject();
						try {
							data = new JSONObject(response.result).getJSONObject("data");
						} catch (Exception e) {
							Logger.log("settings", "设置请求返回" + response.result);
						}
						SharedPreferences.Editor editor = prefs.edit();
						for (Iterator<String> it = data.keys(); it.hasNext();) {
							String name = it.next();
							// Every value is stored as an int; a value that isn't a number becomes
							// 0.
							editor.putInt(name, data.optInt(name));
						}
						editor.commit();
					}
				});
	}
}
