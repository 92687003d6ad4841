/*
 * Per-row view cache for GoodnightAdapter, including the BadgeView created once over wrapLayout;
 * the adapter sets every field when it inflates the row.
 */
package com.mimedor.goodnight.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimedor.goodnight.widget.BadgeView;

class GoodnightHolder {
	final GoodnightAdapter adapter;

	ImageView avatarView;
	TextView nameView;
	TextView timeView;
	TextView collectView;

	BadgeView badge;
	RelativeLayout wrapLayout;

	GoodnightHolder(GoodnightAdapter adapter) {
		this.adapter = adapter;
	}
}
