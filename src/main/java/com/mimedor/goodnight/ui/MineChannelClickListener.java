package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.ui.activity.MyOwnChannelActivity;

/**
 * Opens the user's own channel list. No extras are passed.
 */
class MineChannelClickListener implements View.OnClickListener {
	final FragmentMine fragment;

	MineChannelClickListener(FragmentMine paramMine) {
		this.fragment = paramMine;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.context, MyOwnChannelActivity.class));
	}
}
