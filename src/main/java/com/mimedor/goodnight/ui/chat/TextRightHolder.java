/*
 * Binds a sent text row with the same views and logic as TextLeftHolder.
 */
package com.mimedor.goodnight.ui.chat;

import android.view.View;

class TextRightHolder extends TextLeftHolder {
	TextRightHolder(View view) {
		super(view);
	}
}
