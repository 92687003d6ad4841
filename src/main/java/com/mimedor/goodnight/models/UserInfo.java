/*
 * Converts the signed-in user's profile between JSON and fields, so AvatarUrls can save it as text
 * and read it back.
 */
package com.mimedor.goodnight.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's own profile (get_my_user_info), kept by AvatarUrls.
 */
public class UserInfo {
	public String uid;
	public String nickname;
	public String avatar;
	public String bigAvatar;
	public String hdAvatar;
	public String intro;
	public int publishs;
	public int channels;

	public static UserInfo parse(JSONObject json) {
		UserInfo info = new UserInfo();
		// A null object leaves every string null and both counts at 0.
		if (json != null) {
			info.uid = json.optString("uid");
			info.nickname = json.optString("nickname");
			info.avatar = json.optString("avatar");
			info.bigAvatar = json.optString("big_avatar");
			info.hdAvatar = json.optString("hd_avatar");
			info.intro = json.optString("intro");
			info.publishs = json.optInt("publishs");
			info.channels = json.optInt("channels");
		}
		return info;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// org.json drops a key whose value is null, so a null field comes back through parse
			// as "" rather than null.
			json.put("uid", uid).put("nickname", nickname).put("avatar", avatar)
					.put("big_avatar", bigAvatar).put("hd_avatar", hdAvatar).put("intro", intro)
					.put("publishs", publishs).put("channels", channels);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
