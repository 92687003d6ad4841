/*
 * Click handler that opens NoticeActivity from the message fragment's activity, with no extras on
 * the intent.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.ui.activity.NoticeActivity;

class MessageNoticeClickListener implements View.OnClickListener {
	final FragmentMessage fragment;

	MessageNoticeClickListener(FragmentMessage fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), NoticeActivity.class));
	}
}
