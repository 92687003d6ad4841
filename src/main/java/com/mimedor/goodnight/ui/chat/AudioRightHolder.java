/*
 * A separate class for the right-side voice row, with no behaviour beyond AudioLeftHolder.
 */
package com.mimedor.goodnight.ui.chat;

import android.view.View;

class AudioRightHolder extends AudioLeftHolder {
	AudioRightHolder(View view) {
		super(view);
	}
}
