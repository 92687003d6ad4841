/*
 * Fills an audio row on top of the common row binding. It shows the clip duration and swaps the
 * play icon for a spinner while the shared player reports state 1 for this very clip. It runs the
 * icon's frame animation only while this clip is the player's current audio, and widens the bubble
 * with the duration.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.ChannelShow;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.AudioHelper;

public class AudioViewHolder extends BaseViewHolder {
	private 	RelativeLayout 				layoutAudio;
	private 	TextView 					durationText;
	private 	ImageView 					playButton;
	private 	ProgressBar 				loadingBar;

	AudioViewHolder(View converView) {
		super(converView);
		layoutAudio = (RelativeLayout) converView.findViewById(R.id.layout_audio);
		durationText = (TextView) converView.findViewById(R.id.tv_duration);
		playButton = (ImageView) converView.findViewById(R.id.img_audio_play);
		loadingBar = (ProgressBar) converView.findViewById(R.id.process_loading);
	}

	protected void bindAudio(Context context, ChannelShow show, String imageBaseUrl,
							 String apiBaseUrl, ChannelShowAdapter adapter, boolean showChannelTitle, AudioHelper audioPlayer, int screenWidth) {
		super.bind(context, show, imageBaseUrl, apiBaseUrl, adapter, showChannelTitle);

		durationText.setText(AppUtils.formatDuration(show.soundInfo.duration, "″"));
		// The spinner shows only when the state is 1 and the player's current audio equals this
		// show's audio; any other state or clip shows the play icon.
		if (audioPlayer.getState() == 1) {
			if (audioPlayer.getCurrentAudio() != null && show.soundInfo.audio.equals(audioPlayer.getCurrentAudio())) {
				playButton.setVisibility(View.GONE);
				loadingBar.setVisibility(View.VISIBLE);
			} else {
				playButton.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
			}
		} else {
			playButton.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
		}

		AnimationDrawable frameAnim = (AnimationDrawable) playButton.getDrawable();

		if (audioPlayer.getCurrentAudio() != null && show.soundInfo.audio.equals(audioPlayer.getCurrentAudio()))		// 播放状态
		{
			frameAnim.start();
		} else {
			// Stopping alone leaves the last frame showing, so frame 0 is selected to reset a
			// recycled row's icon.
			frameAnim.stop();
			frameAnim.selectDrawable(0);
		}

		ViewGroup.LayoutParams lp = layoutAudio.getLayoutParams();

		// Width is 18% of the screen plus a duration share of the next 57%, where 180 fills that
		// share. With screenWidth 1080, minWidth is 194 and maxWidth 616, so a duration of 60
		// gives 616/180*60+194 = 399 px and 180 gives 810 px, the 75% mark. Nothing caps the
		// value, so longer clips keep growing.
		int minWidth = (int) (screenWidth * 0.18f);
		int maxWidth = (int) (screenWidth * 0.75f) - minWidth;
		lp.width = (int) ((float) maxWidth / 180f * show.soundInfo.duration + minWidth);
		layoutAudio.setOnClickListener(new AudioClickListener(this, audioPlayer, show));
	}
}
