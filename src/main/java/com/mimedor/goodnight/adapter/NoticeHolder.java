/*
 * Caches the six views of one notice row; NoticeAdapter fills them on inflation and toggles the
 * two extra views on each bind.
 */
package com.mimedor.goodnight.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NoticeHolder {
	final NoticeAdapter adapter;
	
	ImageView avatarView;
	TextView nameView;
	TextView timeView;
	TextView contentView;
	TextView extraTextView;
	ImageView extraPictureView;
	
	NoticeHolder(NoticeAdapter adapter) {
		this.adapter = adapter;
	}
}
