/*
 * Click handler that opens SearchToChatActivity from the message fragment, using the fragment's
 * activity as the context and passing no extras.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.ui.activity.SearchToChatActivity;

class MessageSearchClickListener implements View.OnClickListener {
	final FragmentMessage fragment;

	MessageSearchClickListener(FragmentMessage fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), SearchToChatActivity.class));
	}
}
