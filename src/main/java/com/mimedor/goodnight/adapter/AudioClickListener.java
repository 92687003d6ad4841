/*
 * Forwards a tap on an audio bubble to the shared AudioHelper, which plays the bound show's audio.
 * A new listener is built on every bind, so it targets the row's current show.
 */
package com.mimedor.goodnight.adapter;

import android.view.View;

import com.mimedor.goodnight.models.ChannelShow;
import com.mimedor.goodnight.util.AudioHelper;

class AudioClickListener implements View.OnClickListener {
    final AudioViewHolder holder;
    private final AudioHelper audioPlayer;
    private final ChannelShow show;

    AudioClickListener(AudioViewHolder viewHolder, AudioHelper player, ChannelShow channelShow) {
        this.holder = viewHolder;
        this.audioPlayer = player;
        this.show = channelShow;
    }
    @Override
    public void onClick(View v) {
        audioPlayer.play(show.soundInfo.audio);
    }
}
