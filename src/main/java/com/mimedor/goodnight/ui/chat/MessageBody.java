/*
 * Converts message content between the stored JSON string and fields. The String constructor
 * parses, toContent() writes it back, and getSummary() gives the line that MessageDao stores in
 * chat_user.
 */
package com.mimedor.goodnight.ui.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content of a chat message, kept as JSON: type (1 text, 2 image, 3 voice, 5 template,
 * 6 text with a channel show, 7 text with a goodnight), text, and per type image, audio and
 * duration, show or goodnight. Content that is not JSON reads as its text.
 */
public class MessageBody {
	private int id;
	private int type;
	/**
	 * Start empty, so a new body never gives null text, image or audio.
	 */
	private String text = "";
	private String image = "";
	private String audio = "";
	private int duration;
	private SimpleChannelShow channelShow;
	private SimpleGoodnight goodnight;

	public MessageBody() {
	}

	/**
	 * Missing keys read as 0 or an empty string. Any parse error, including one in show or
	 * goodnight, gives a type 1 body whose text is the whole content.
	 */
	public MessageBody(String content) {
		try {
			JSONObject json = new JSONObject(content);
			id = json.optInt("id");
			type = json.optInt("type");
			text = json.optString("text");
			image = json.optString("image");
			audio = json.optString("audio");
			duration = json.optInt("duration");
			if (json.has("show")) {
				channelShow = SimpleChannelShow.parse(json.getJSONObject("show"));
			}
			if (json.has("goodnight")) {
				goodnight = SimpleGoodnight.parse(json.getJSONObject("goodnight"));
			}
		} catch (JSONException e) {
			type = 1;
			text = content;
		}
	}

	public String toContent() {
		try {
			JSONObject json = new JSONObject().put("id", id).put("type", type).put("text", text);
			// image is written only for type 2, and audio with duration only for type 3, so other
			// types drop those fields.
			if (type == 2) {
				json.put("image", image);
			}
			if (type == 3) {
				json.put("audio", audio).put("duration", duration);
			}
			// show and goodnight are written whenever they are set, whatever the type.
			if (channelShow != null) {
				json.put("show", channelShow.toJson());
			}
			if (goodnight != null) {
				json.put("goodnight", goodnight.toJson());
			}
			return json.toString();
		} catch (JSONException e) {
			return text;
		}
	}

	/**
	 * The line a conversation list shows for this message.
	 */
	public String getSummary() {
		// Image and voice get a fixed placeholder; every other type, including 0, shows its text.
		switch (type) {
		case 2:
			return "[图片]";
		case 3:
			return "[语音]";
		default:
			return text;
		}
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage() {
		return image;
	}

	public String getAudio() {
		return audio;
	}

	public int getDuration() {
		return duration;
	}

	public void setAudio(String audio, int duration) {
		this.audio = audio;
		this.duration = duration;
	}

	public SimpleChannelShow getChannelShow() {
		return channelShow;
	}

	public void setChannelShow(SimpleChannelShow channelShow) {
		this.channelShow = channelShow;
	}

	public SimpleGoodnight getGoodnight() {
		return goodnight;
	}

	public void setGoodnight(SimpleGoodnight goodnight) {
		this.goodnight = goodnight;
	}
}
