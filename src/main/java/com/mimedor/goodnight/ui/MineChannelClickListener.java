package com.mimedor.goodnight.ui;

import android.view.View;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.ui.activity.ChannelUserBookActivity;

/**
 * Opens the signed-in user's own channel list (ChannelUserBookActivity, any type but 10); the uid
 * is the session's, as the profile may not have loaded yet.
 */
class MineChannelClickListener implements View.OnClickListener {
	final FragmentMine fragment;

	MineChannelClickListener(FragmentMine fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(ChannelUserBookActivity.newIntent(fragment.context, 1, Integer.parseInt(fragment.userPrefs.getUid()), fragment.getString(R.string.my_channels)));
	}
}
