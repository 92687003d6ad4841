/*
 * Starts the channel creation screen from the discover fragment, but only when AppUtils.checkLogin
 * reports a logged-in user for the hosting activity; otherwise the click does nothing here.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.ui.activity.ChannelCreateActivity;
import com.mimedor.goodnight.util.AppUtils;

class CreateChannelClickListener implements View.OnClickListener {
	final FragmentDiscover fragment;

	CreateChannelClickListener(FragmentDiscover fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.checkLogin(fragment.getActivity())) {
			Intent intent = new Intent(fragment.getActivity(), ChannelCreateActivity.class);
			fragment.startActivity(intent);
		}
	}
}
