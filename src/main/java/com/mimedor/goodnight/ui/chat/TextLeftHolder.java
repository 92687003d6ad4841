/*
 * Binds one chat message to a row's views. bind goes through bindRow, which fills the time, the
 * avatar and the sending spinner, then sets the text and hands the MessageBody back to the caller.
 * Subclasses that draw other content can call bindRow alone and fill their own views.
 */
package com.mimedor.goodnight.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedor.goodnight.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A chat row: time label, avatar and text. The other row holders build on it; a sent row's
 * layout also has the sending spinner, shown while the row waits for its acknowledgement.
 */
class TextLeftHolder {
	final ImageView avatarView;
	final TextView timeView;
	final TextView contentView;
	/**
	 * Null when the inflated layout has no pb_sending view, as on received rows; bindRow checks
	 * for that before touching it.
	 */
	final View sendingView;

	TextLeftHolder(View view) {
		avatarView = (ImageView) view.findViewById(R.id.img_avatar);
		timeView = (TextView) view.findViewById(R.id.tv_time);
		contentView = (TextView) view.findViewById(R.id.tv_content);
		sendingView = view.findViewById(R.id.pb_sending);
	}

	MessageBody bind(Context context, ChatMessage msg, String baseUrl, String avatar) {
		MessageBody body = bindRow(msg, baseUrl, avatar);
		contentView.setText(body.getText());
		return body;
	}

	MessageBody bindRow(ChatMessage msg, String baseUrl, String avatar) {
		timeView.setVisibility(msg.isShowTime() ? View.VISIBLE : View.GONE);
		// The message time is taken as seconds and scaled to milliseconds for Date; the label is
		// always shown in month-day hour:minute form.
		timeView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(msg.getTime() * 1000)));
		// The avatar URL is baseUrl and avatar joined as they are, so baseUrl must carry any
		// separator.
		ImageLoader.getInstance().displayImage(baseUrl + avatar, avatarView);
		if (sendingView != null) {
			sendingView.setVisibility(msg.getState() == 1 ? View.VISIBLE : View.GONE);
		}
		return new MessageBody(msg.getContent());
	}
}
