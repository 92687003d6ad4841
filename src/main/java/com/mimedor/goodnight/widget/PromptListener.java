/*
 * Single-method callback that signals a prompt was confirmed.
 */
package com.mimedor.goodnight.widget;

public interface PromptListener {
	void onPromptConfirmed();
}
