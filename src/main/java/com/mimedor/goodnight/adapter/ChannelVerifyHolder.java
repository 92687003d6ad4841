/*
 * Holds the cached views of one review-status row; ChannelVerifyAdapter fills the fields right
 * after inflating the layout.
 */
package com.mimedor.goodnight.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ChannelVerifyHolder {
	final ChannelVerifyAdapter adapter;
	
	ImageView iconView;
	TextView titleView;
	TextView introView;
	TextView newCountView;

	ChannelVerifyHolder(ChannelVerifyAdapter adapter) {
		this.adapter = adapter;
	}
}
