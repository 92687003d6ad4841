/*
 * Parses a show from server JSON; parseList applies parse to each array element and returns an
 * empty list for a null array. Optional parts differ in shape: channel and soundInfo stay null
 * when their keys are absent.
 */
package com.mimedor.goodnight.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A post in a channel. type: 1 text, 2 picture, 3 audio, 4 vote, 100 recommended channels, 110 ad.
 */
public class ChannelShow {
	public int id;
	public int uid;
	public String nickname;
	public String avatar;
	public long time;
	public int type;
	public String content;
	public String img;
	public int channelId;
	public Channel channel;
	public int responds;
	public boolean isResponded;
	public SoundInfo soundInfo;
	public ArrayList<Channel> relativeChannels;

	public static class SoundInfo {
		public String audio;
		public int duration;
	}

	public static ChannelShow parse(JSONObject json) {
		ChannelShow show = new ChannelShow();
		// parse needs a non-null object; missing keys give 0, "" or false.
		show.id = json.optInt("id");
		show.uid = json.optInt("uid");
		show.nickname = json.optString("nickname");
		show.avatar = json.optString("avatar");
		show.time = json.optLong("time");
		show.type = json.optInt("type");
		show.content = json.optString("content");
		show.img = json.optString("img");
		show.channelId = json.optInt("channel_id");
		// When the key exists but is not an object, Channel.parse receives null and returns a
		// default Channel rather than null.
		if (json.has("channel")) {
			show.channel = Channel.parse(json.optJSONObject("channel"));
		}
		show.responds = json.optInt("responds");
		show.isResponded = json.optInt("is_responded") == 1;
		JSONObject sound = json.optJSONObject("sound_info");
		if (sound != null) {
			show.soundInfo = new SoundInfo();
			show.soundInfo.audio = sound.optString("audio");
			show.soundInfo.duration = sound.optInt("duration");
		}
		// An absent relative_channels gives an empty list, so callers can iterate over it without
		// a null check.
		show.relativeChannels = Channel.parseList(json.optJSONArray("relative_channels"));
		return show;
	}

	public static ArrayList<ChannelShow> parseList(JSONArray array) {
		ArrayList<ChannelShow> shows = new ArrayList<ChannelShow>();
		for (int i = 0; array != null && i < array.length(); i++) {
			shows.add(parse(array.optJSONObject(i)));
		}
		return shows;
	}
}
