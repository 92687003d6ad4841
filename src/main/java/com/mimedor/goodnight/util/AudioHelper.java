/*
 * Keeps at most one MediaPlayer. play always stops and releases the previous one, then prepares
 * the new source asynchronously; onPrepared starts playback, and completion or an error goes back
 * through stop. Adapter rows can compare getCurrentAudio and getState with their own item to draw
 * the loading or playing look.
 */
package com.mimedor.goodnight.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.BaseAdapter;

/**
 * Plays one audio at a time for a list: state 0 idle, 1 loading, 2 playing; play starts the given
 * audio from its beginning. Paths that are not absolute are taken under the base given at creation.
 * The list's adapter is redrawn on every change of state.
 */
public class AudioHelper implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private final String base;
	private MediaPlayer player;
	private BaseAdapter adapter;
	private String currentAudio;
	private int state;

	public AudioHelper(Context context, String base) {
		// A null base becomes empty, so relative paths are then used as given.
		this.base = base == null ? "" : base;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public int getState() {
		return state;
	}

	public String getCurrentAudio() {
		return currentAudio;
	}

	public void play(String audio) {
		stop();
		if (audio == null) {
			return;
		}
		currentAudio = audio;
		state = 1;
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			// A path counts as absolute when it starts with "/" or has a scheme; anything else is
			// appended to base, so "a.mp3" with base "files/" gives "files/a.mp3".
			boolean absolute = audio.startsWith("/") || audio.contains("://");
			player.setDataSource(absolute ? audio : base + audio);
			player.prepareAsync();
		} catch (Exception e) {
			Logger.log("AudioHelper", "cannot play " + audio + ": " + e);
			// On a setup failure, stop releases the player, resets the state to 0 and redraws the
			// adapter.
			stop();
			return;
		}
		notifyAdapter();
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		currentAudio = null;
		state = 0;
		notifyAdapter();
	}

	public void release() {
		stop();
		adapter = null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		state = 2;
		mp.start();
		notifyAdapter();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		// Returning true marks the error as handled, so the player does not also report
		// completion.
		return true;
	}

	private void notifyAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
