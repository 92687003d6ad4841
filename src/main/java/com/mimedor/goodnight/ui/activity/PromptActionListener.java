/*
 * When the prompt is confirmed, records the confirmation with value 1 through the activity's
 * statistics object.
 */
package com.mimedor.goodnight.ui.activity;

import com.mimedor.goodnight.widget.PromptListener;

class PromptActionListener implements PromptListener {
	final GoodnightActivity activity;

	PromptActionListener(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPromptConfirmed() {
		activity.statistics.recordPromptConfirmed(1);
	}
}
