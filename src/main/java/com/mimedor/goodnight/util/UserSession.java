/*
 * Reads and writes login data and app settings in one preferences file. Each getInstance is a
 * fresh wrapper, so values are shared through the file, not through the object. saveLogin and
 * clear also keep MfApplication's userId in step with the stored uid. Some getters return the same
 * value under another name (getBaseUrl, getUserId, getAuthKey, getForbidState, getAudioPath), so
 * each agrees with its pair.
 */
package com.mimedor.goodnight.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimedor.goodnight.MfApplication;
import com.mimedor.goodnight.ui.MainActivity;

import org.json.JSONObject;

/**
 * The signed-in session and the app's own settings, in SharedPreferences "user_session": api_url
 * (the API server base, ends with "/"), mobile_key (the key of the phone numbers the API server
 * encrypts), image_url, uid, token, chat_server ("host:port").
 */
public class UserSession {
	private final SharedPreferences prefs;

	private UserSession(Context context) {
		prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
	}

	public static UserSession getInstance(Context context) {
		return new UserSession(context);
	}

	/** Stores the data of the login answer. */
	public void saveLogin(JSONObject data) {
		String uid = data.optString("uid");
		// image_url keeps its current value when the answer has none; the other keys are
		// overwritten and become empty or 0 when missing.
		prefs.edit().putString("uid", uid).putString("token", data.optString("token"))
				.putString("chat_server", data.optString("chat_server"))
				.putString("image_url", data.optString("image_url", getImageUrl()))
				.putInt("ban_state", data.optInt("ban"))
				.putInt("admin", data.optInt("admin")).commit();
		MfApplication.getInstance().userId = uid;
	}

	/** Signs out: the settings that are not the user's (api_url, mobile_key) stay. */
	public void clear() {
		// image_url is kept as well, so a later login whose answer has none reuses it.
		prefs.edit().remove("uid").remove("token").remove("chat_server").remove("ban_state")
				.remove("admin").commit();
		MfApplication.getInstance().userId = null;
	}

	public String getApiUrl() {
		return prefs.getString("api_url", "");
	}

	public void setApiUrl(String url) {
		prefs.edit().putString("api_url", url).commit();
	}

	public String getMobileKey() {
		return prefs.getString("mobile_key", null);
	}

	public void setMobileKey(String key) {
		prefs.edit().putString("mobile_key", key).commit();
	}

	public String getBaseUrl() {
		return getApiUrl();
	}

	/** Images and uploads are served under this base; by default the API server's. */
	public String getImageUrl() {
		// Falls back to api_url until an image_url is stored.
		return prefs.getString("image_url", getApiUrl());
	}

	public String getAudioPath() {
		return getImageUrl();
	}

	public String getUid() {
		return prefs.getString("uid", null);
	}

	public String getUserId() {
		return getUid();
	}

	public String getToken() {
		return prefs.getString("token", null);
	}

	public String getAuthKey() {
		return getToken();
	}

	public String getChatServer() {
		return prefs.getString("chat_server", "");
	}

	public int getBanState() {
		return prefs.getInt("ban_state", 0);
	}

	public int getForbidState() {
		return getBanState();
	}

	public int getAdminFlag() {
		return prefs.getInt("admin", 0);
	}

	public int getEarMode() {
		return prefs.getInt("ear_mode", 0);
	}

	public int getGuideShown() {
		// Reads the same key that setSpeedDialogShown writes.
		return prefs.getInt("speed_dialog_shown", 0);
	}

	public void setSpeedDialogShown(int shown) {
		prefs.edit().putInt("speed_dialog_shown", shown).commit();
	}

	public int getAchievementViewed() {
		return prefs.getInt("achievement_viewed", 0);
	}

	public void setAchievementViewed(int viewed) {
		prefs.edit().putInt("achievement_viewed", viewed).commit();
	}

	public void setLastPostTime(int seconds) {
		prefs.edit().putInt("last_post_time", seconds).commit();
	}

	/** The main screen recounts its message badge. */
	public void refreshUnreadCount() {
		// Does nothing when the main screen's handler is null; otherwise posts message 1 to it.
		if (MainActivity.handler != null) {
			MainActivity.handler.sendEmptyMessage(1);
		}
	}
}
