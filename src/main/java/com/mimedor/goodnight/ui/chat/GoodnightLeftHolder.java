/*
 * Reuses the channel show row holder unchanged for goodnight messages.
 */
package com.mimedor.goodnight.ui.chat;

import android.view.View;

/**
 * Text with a goodnight (type 7), drawn by the channel show row's holder.
 */
class GoodnightLeftHolder extends ChannelShowLeftHolder {
	GoodnightLeftHolder(View view) {
		super(view);
	}
}
