/*
 * Holds the fields of a channel show that a message carries. from() fills them from the model, and
 * toJson() and parse() move them to and from MessageBody's JSON.
 */
package com.mimedor.goodnight.ui.chat;

import com.mimedor.goodnight.models.ChannelShow;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The part of a channel show that travels with a chat message (type 6).
 */
public class SimpleChannelShow implements Serializable {
	public int type;
	/**
	 * Taken from the show's content in from(), and written under the key summary.
	 */
	public String summary;
	public String image;

	public static SimpleChannelShow from(ChannelShow show) {
		SimpleChannelShow simple = new SimpleChannelShow();
		simple.type = show.type;
		simple.summary = show.content;
		simple.image = show.img;
		return simple;
	}

	/**
	 * Missing keys give 0 or an empty string rather than an error.
	 */
	static SimpleChannelShow parse(JSONObject json) {
		SimpleChannelShow simple = new SimpleChannelShow();
		simple.type = json.optInt("type");
		simple.summary = json.optString("summary");
		simple.image = json.optString("image");
		return simple;
	}

	JSONObject toJson() throws org.json.JSONException {
		return new JSONObject().put("type", type).put("summary", summary).put("image", image);
	}
}
