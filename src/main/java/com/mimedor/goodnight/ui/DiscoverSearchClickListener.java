/*
 * Click handler for the discover screen's search: it logs the analytics event
 * discover_top_right_search through MobclickAgent and then opens ChannelSearchActivity from the
 * fragment's activity.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.ui.activity.ChannelSearchActivity;
import com.umeng.analytics.MobclickAgent;

class DiscoverSearchClickListener implements View.OnClickListener {
	final FragmentDiscover fragment;

	DiscoverSearchClickListener(FragmentDiscover fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(fragment.getActivity(), "discover_top_right_search");
		fragment.startActivity(new Intent(fragment.getActivity(), ChannelSearchActivity.class));
	}
}
