/*
 * Callback of KeyboardVisibilityHelper, called only when the keyboard's shown state flips.
 */
package com.mimedor.goodnight.util;

public interface IKeyboardVisibilityListener {
	void onVisibilityChanged(boolean visible);
}
