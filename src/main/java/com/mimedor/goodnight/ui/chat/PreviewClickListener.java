/*
 * Clears both pending attachments and hides the preview, so the next message goes without a show
 * or goodnight.
 */
package com.mimedor.goodnight.ui.chat;

import android.view.View;

/**
 * Tapping the preview drops the show or goodnight that was to go with the next message.
 */
class PreviewClickListener implements View.OnClickListener {
	final ChatBaseActivity activity;

	PreviewClickListener(ChatBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.channelShow = null;
		activity.goodnightShow = null;
		activity.layoutMediaPreview.setVisibility(View.GONE);
	}
}
