/*
 * A separate class for the right-side show row, with no behaviour beyond ChannelShowLeftHolder.
 */
package com.mimedor.goodnight.ui.chat;

import android.view.View;

class ChannelShowRightHolder extends ChannelShowLeftHolder {
	ChannelShowRightHolder(View view) {
		super(view);
	}
}
