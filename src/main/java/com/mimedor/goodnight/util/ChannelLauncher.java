/*
 * Starts the screen for a channel, choosing the activity by channel type and passing the channel
 * id, type and show id as extras.
 */
package com.mimedor.goodnight.util;

import android.content.Context;
import android.content.Intent;

import com.mimedor.goodnight.ui.activity.ChannelShowActivity;
import com.mimedor.goodnight.ui.activity.ChannelShowAudioActivity;

/**
 * Opens a channel: audio channels (type 3) in ChannelShowAudioActivity, the others in
 * ChannelShowActivity.
 */
public class ChannelLauncher {

	public static void openChannel(Context context, int channelId, int channelType) {
		// A showId of -1 means no single show is picked.
		openChannelShow(context, channelId, channelType, -1);
	}

	/** showId above 0 shows only that show. */
	public static void openChannelShow(Context context, int channelId, int channelType, int showId) {
		// Only type 3 goes to the audio screen; every other type, including unknown ones, goes to
		// the general one.
		Intent intent = new Intent(context, channelType == 3 ? ChannelShowAudioActivity.class
				: ChannelShowActivity.class);
		intent.putExtra("channel_id", channelId);
		intent.putExtra("channel_type", channelType);
		intent.putExtra("show_id", showId);
		context.startActivity(intent);
	}
}
