/*
 * Handler that maps message codes to badge updates on the main activity. A what of 1 refreshes the
 * message badge and 2 refreshes the notice badge; other codes do nothing here.
 */
package com.mimedor.goodnight.ui;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.updateMessageBadge();
			break;

		case 2:
			activity.updateNoticeBadge();
			break;
		}
		super.handleMessage(msg);
	}
}
