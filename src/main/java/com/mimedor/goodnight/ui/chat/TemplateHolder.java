/*
 * Binds a template row exactly as TextLeftHolder does, using the same views and the same bind.
 */
package com.mimedor.goodnight.ui.chat;

import android.view.View;

/**
 * A template message (type 5): its text, on one layout for both sides.
 */
class TemplateHolder extends TextLeftHolder {
	TemplateHolder(View view) {
		super(view);
	}
}
