/*
 * Builds Channel objects from server JSON and tolerates absent data: a null object yields a
 * Channel with all defaults, missing keys give 0 or "", and isBooked is true only when is_booked
 * equals 1.
 */
package com.mimedor.goodnight.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A channel. type 3 is an audio channel; verify 0 rejected, 1 approved, 2 pending.
 */
public class Channel {
	public int id;
	public int type;
	public String title;
	public String intro;
	public int owner;
	public SimpleUser ownerInfo;
	public boolean isBooked;
	public int newCount;
	public long time;
	public int verify;

	public static Channel parse(JSONObject json) {
		Channel channel = new Channel();
		if (json != null) {
			channel.id = json.optInt("id");
			channel.type = json.optInt("type");
			channel.title = json.optString("title");
			channel.intro = json.optString("intro");
			channel.owner = json.optInt("owner");
			// ownerInfo is never null, because SimpleUser.parse returns an empty user when
			// owner_info is absent.
			channel.ownerInfo = SimpleUser.parse(json.optJSONObject("owner_info"));
			channel.isBooked = json.optInt("is_booked") == 1;
			channel.newCount = json.optInt("new_count");
			channel.time = json.optLong("time");
			channel.verify = json.optInt("verify");
		}
		return channel;
	}

	public static ArrayList<Channel> parseList(JSONArray array) {
		ArrayList<Channel> channels = new ArrayList<Channel>();
		// A null array gives an empty list rather than null.
		for (int i = 0; array != null && i < array.length(); i++) {
			channels.add(parse(array.optJSONObject(i)));
		}
		return channels;
	}
}
