/*
 * Caches the child views of one phone-call row: avatar, name, content, time, and the call and
 * close buttons.
 */
package com.mimedor.goodnight.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one phone call row, kept as the row's tag.
 */
class PhoneCallHolder {
	ImageView avatarView;
	TextView nameView;
	TextView contentView;
	TextView whenView;
	Button callButton;
	Button closeButton;

	PhoneCallHolder(PhoneCallAdapter adapter) {
	}
}
