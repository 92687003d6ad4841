/*
 * Turns a notice message's text into a Notice. Text that is not JSON is read as an empty object,
 * so parsing never throws and yields zeros, empty strings, and empty user and channel objects.
 */
package com.mimedor.goodnight.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notice: the JSON content of a chat message from the notice sender (101). type 2 points at a
 * show in a channel.
 */
public class Notice {
	public int id;
	public int type;
	public String content;
	public long time;
	public SimpleUser user;
	public Channel channel;
	public int showId;
	public String extraText;
	public String extraPicture;

	public static Notice parse(String messageContent) {
		JSONObject json;
		try {
			json = new JSONObject(messageContent);
		} catch (JSONException e) {
			json = new JSONObject();
		}
		Notice notice = new Notice();
		// id is not read here and stays 0 for parsed notices.
		notice.type = json.optInt("type");
		notice.content = json.optString("content");
		notice.time = json.optLong("time");
		notice.user = SimpleUser.parse(json.optJSONObject("user"));
		notice.channel = Channel.parse(json.optJSONObject("channel"));
		notice.showId = json.optInt("show_id");
		notice.extraText = json.optString("extra_text");
		notice.extraPicture = json.optString("extra_picture");
		return notice;
	}
}
