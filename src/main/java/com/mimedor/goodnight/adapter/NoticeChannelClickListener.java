/*
 * Opens the notice's channel at its show through ChannelLauncher.openChannelShow, using the
 * channel id and type and the notice's showId. NoticeAdapter attaches it only to type 2 rows.
 */
package com.mimedor.goodnight.adapter;

import android.view.View;

import com.mimedor.goodnight.util.ChannelLauncher;
import com.mimedor.goodnight.models.Notice;

class NoticeChannelClickListener implements View.OnClickListener {
	final NoticeAdapter adapter;
	
	private final Notice notice;

	NoticeChannelClickListener(NoticeAdapter adapter, Notice notice) {
		this.adapter = adapter;
		this.notice = notice;
	}

	@Override
	public void onClick(View v) {
		ChannelLauncher.openChannelShow(adapter.context, notice.channel.id, notice.channel.type, notice.showId);
	}

}
