/*
 * Caches the view lookups of one channel row; ChannelAdapter fills them at inflation.
 */
package com.mimedor.goodnight.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ChannelHolder {
	final ChannelAdapter adapter;
	
	ImageView iconView;
	TextView titleView;
	TextView introView;
	TextView newCountView;

	ChannelHolder(ChannelAdapter adapter) {
		this.adapter = adapter;
	}
}
