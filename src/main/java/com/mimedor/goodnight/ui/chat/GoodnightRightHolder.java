/*
 * Reuses the right-hand channel show row holder unchanged.
 */
package com.mimedor.goodnight.ui.chat;

import android.view.View;

class GoodnightRightHolder extends ChannelShowRightHolder {
	GoodnightRightHolder(View view) {
		super(view);
	}
}
