/*
 * Extends the text row. After TextLeftHolder.bind fills the shared parts, a type 7 body shows the
 * goodnight's summary with the picture hidden. Every other type is read as a channel show, with an
 * optional picture and a summary.
 */
package com.mimedor.goodnight.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedor.goodnight.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Text with a channel show (type 6: the show's picture and summary under the text) or with a
 * goodnight (type 7: its summary). Both types share the layout and the tag key, so a recycled
 * holder may get either.
 */
class ChannelShowLeftHolder extends TextLeftHolder {
	final ImageView showImageView;
	final TextView showSummaryView;

	ChannelShowLeftHolder(View view) {
		super(view);
		showImageView = (ImageView) view.findViewById(R.id.img_show);
		showSummaryView = (TextView) view.findViewById(R.id.tv_show_summary);
	}

	@Override
	MessageBody bind(Context context, ChatMessage msg, String baseUrl, String avatar) {
		MessageBody body = super.bind(context, msg, baseUrl, avatar);
		// Every type other than 7 is read through getChannelShow, so those bodies must carry a
		// channel show.
		if (body.getType() == 7) {
			showSummaryView.setText(body.getGoodnight().summary);
			showImageView.setVisibility(View.GONE);
			return body;
		}
		SimpleChannelShow show = body.getChannelShow();
		// Show type 3 gets a voice prefix in front of its summary.
		showSummaryView.setText(show.type == 3 ? "[语音] " + show.summary : show.summary);
		// Visibility is set on both branches because a recycled holder can still carry the
		// previous row's picture or hidden state.
		if (TextUtils.isEmpty(show.image)) {
			showImageView.setVisibility(View.GONE);
		} else {
			showImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(baseUrl + show.image, showImageView);
		}
		return body;
	}
}
