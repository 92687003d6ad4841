/*
 * Toggles goodnight audio playback in GoodnightActivity. A goodnight with gStatus 0, or a
 * card-only goodnight, only gets a toast. Otherwise, a player in state 1 is stopped and the play
 * controls reset. Any other state prepares the audio and plays from the start, with the play
 * button swapped for pause.
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;
import android.widget.Toast;

class PlayClickListener implements View.OnClickListener {
	final GoodnightActivity activity;

	PlayClickListener(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.goodnight.gStatus == 0) {
			Toast.makeText(activity.context, "该晚安被多人举报，已经删除，无法播放", Toast.LENGTH_LONG).show();
		} else {
			//卡片晚安
			if (activity.cardOnly) {
				Toast.makeText(activity.context, "卡片晚安，没有语音，不能播放", Toast.LENGTH_LONG).show();
			} else {
				// Only state 1 stops playback; every other state value restarts from the
				// beginning.
				switch (activity.player.getState()) {
					case 1://正在播放
						activity.playButton.setChecked(false);
						activity.playButton.setVisibility(View.VISIBLE);
						activity.pauseButton.setVisibility(View.GONE);
						activity.player.stop();
						//晚安语音播放动画停止
						activity.playbackIndicator.setAnimating(false);
						break;
					default://未播放或者播放停止，这时点击需要从头开始播放
						boolean prepared = activity.prepareAudio();
						// If preparation fails, the play button is unchecked, visibility is left
						// unchanged and nothing plays.
						if (!prepared) {
							//准备语音失败
							activity.playButton.setChecked(false);
						} else {
							activity.playButton.setChecked(true);
							activity.playButton.setVisibility(View.GONE);
							activity.pauseButton.setVisibility(View.VISIBLE);
							//播放语音
							activity.player.play(activity.audioPrefix + activity.goodnight.audio);
							//晚安语音播放动画开启
							activity.playbackIndicator.setAnimating(true);
						}
						break;
				}
			}
		}
	}
}
