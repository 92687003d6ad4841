/*
 * Image row holder: binds the shared row parts through bindRow, hides the text view and loads
 * baseUrl plus the body's image path into its own image view.
 */
package com.mimedor.goodnight.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.mimedor.goodnight.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

class ImageLeftHolder extends TextLeftHolder {
	final ImageView imageView;

	ImageLeftHolder(View view) {
		super(view);
		imageView = (ImageView) view.findViewById(R.id.img_content);
	}

	void bind(Context context, ChatMessage msg, String baseUrl, String avatar, String authKey, DisplayImageOptions options) {
		MessageBody body = bindRow(msg, baseUrl, avatar);
		contentView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(baseUrl + body.getImage(), imageView, options);
	}
}
