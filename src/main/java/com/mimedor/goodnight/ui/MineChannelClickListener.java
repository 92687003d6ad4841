package com.mimedor.goodnight.ui;

import android.view.View;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.ui.activity.ChannelUserBookActivity;

/**
 * Opens the user's own channel list (ChannelUserBookActivity, any type but 10).
 */
class MineChannelClickListener implements View.OnClickListener {
	final FragmentMine fragment;

	MineChannelClickListener(FragmentMine paramMine) {
		this.fragment = paramMine;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(ChannelUserBookActivity.newIntent(fragment.context, 1, Integer.parseInt(fragment.userInfo.uid), fragment.getString(R.string.my_channels)));
	}
}
