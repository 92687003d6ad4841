/*
 * Adds a voice bubble to the row that bindRow fills: a duration label, a width scaled by the
 * duration, and a click that hands this row's audio path to the shared AudioHelper.
 */
package com.mimedor.goodnight.ui.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.AudioHelper;

/**
 * A voice row: its length, a bubble that grows with it (18% to 75% of the screen over 60 s),
 * played through the AudioHelper when tapped.
 */
class AudioLeftHolder extends TextLeftHolder {
	final View audioLayout;
	final TextView durationView;

	AudioLeftHolder(View view) {
		super(view);
		audioLayout = view.findViewById(R.id.layout_audio);
		durationView = (TextView) view.findViewById(R.id.tv_duration);
	}

	void bind(Context context, ChatMessage msg, String baseUrl, String avatar, final AudioHelper audioHelper, int screenWidth) {
		MessageBody body = bindRow(msg, baseUrl, avatar);
		durationView.setText(body.getDuration() + "″");
		ViewGroup.LayoutParams lp = audioLayout.getLayoutParams();
		int minWidth = (int) (screenWidth * 0.18f);
		// The width starts at 18% of the screen and grows in proportion to the seconds, capped at
		// 60. For example, on a 1000 px screen a 30 s clip gives 180 + (750 - 180) * 30 / 60 = 465
		// px.
		lp.width = minWidth + (int) ((screenWidth * 0.75f - minWidth) * Math.min(body.getDuration(), 60) / 60);
		audioLayout.setLayoutParams(lp);
		// Captured for the listener; rebinding the holder sets a new listener with the new row's
		// path.
		final String audio = body.getAudio();
		audioLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				audioHelper.play(audio);
			}
		});
	}
}
