/*
 * Opens the sender's ProfileActivity when the nickname is tapped, as the avatar listener does:
 * notice.user.uid is parsed to an int and passed as the uid extra.
 */
package com.mimedor.goodnight.adapter;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.models.Notice;
import com.mimedor.goodnight.ui.activity.ProfileActivity;

class NoticeNameClickListener implements View.OnClickListener {
	final NoticeAdapter adapter;
	
	private final Notice notice;

	NoticeNameClickListener(NoticeAdapter adapter, Notice notice) {
		this.adapter = adapter;
		this.notice = notice;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, ProfileActivity.class);
		intent.putExtra("uid", Integer.parseInt(notice.user.uid));
		adapter.context.startActivity(intent);
	}

}
