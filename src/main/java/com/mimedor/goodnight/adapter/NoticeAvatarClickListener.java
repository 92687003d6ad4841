/*
 * Opens ProfileActivity for the notice sender when the avatar is tapped, passing notice.user.uid
 * parsed to an int as the uid extra. A non-numeric uid throws NumberFormatException.
 */
package com.mimedor.goodnight.adapter;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.models.Notice;
import com.mimedor.goodnight.ui.activity.ProfileActivity;

class NoticeAvatarClickListener implements View.OnClickListener {
	final NoticeAdapter adapter;
	
    private final Notice notice;

    NoticeAvatarClickListener(NoticeAdapter adapter, Notice notice) {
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
