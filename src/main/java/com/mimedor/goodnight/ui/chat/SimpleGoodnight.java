/*
 * Carries a goodnight's id and a display summary inside a chat message: fromGoodnight builds one
 * from a Goodnight, toJson writes it out, and parse reads it back using the same two keys.
 */
package com.mimedor.goodnight.ui.chat;

import com.mimedor.goodnight.models.Goodnight;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The part of a goodnight that travels with a chat message (type 7).
 */
public class SimpleGoodnight implements Serializable {
	public int id;
	public String summary;

	public static SimpleGoodnight fromGoodnight(Goodnight goodnight) {
		SimpleGoodnight simple = new SimpleGoodnight();
		simple.id = goodnight.id;
		// The summary is the nickname after a fixed prefix, so nickname "moon" gives "[晚安] moon".
		simple.summary = "[晚安] " + goodnight.nickname;
		return simple;
	}

	static SimpleGoodnight parse(JSONObject json) {
		SimpleGoodnight simple = new SimpleGoodnight();
		// Missing keys give id 0 and an empty summary rather than an exception.
		simple.id = json.optInt("id");
		simple.summary = json.optString("summary");
		return simple;
	}

	JSONObject toJson() throws org.json.JSONException {
		return new JSONObject().put("id", id).put("summary", summary);
	}
}
