/*
 * Reads one banner from JSON. channel is always a Channel object, filled with defaults when the
 * banner has none, so type 2 and 3 banners still carry one.
 */
package com.mimedor.goodnight.models;

import org.json.JSONObject;

/**
 * A banner on the 发现 tab: type 1 opens its channel, 2 the task square, 3 its url.
 */
public class DiscoverViewpagerInfo {
	public int type;
	public String img;
	public String url;
	public Channel channel;

	public static DiscoverViewpagerInfo parse(JSONObject json) {
		DiscoverViewpagerInfo info = new DiscoverViewpagerInfo();
		info.type = json.optInt("type");
		info.img = json.optString("img");
		info.url = json.optString("url");
		info.channel = Channel.parse(json.optJSONObject("channel"));
		return info;
	}
}
