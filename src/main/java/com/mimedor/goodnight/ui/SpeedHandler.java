/*
 * Handler for the speed fragment: a what of 1 reloads the users to alarm, and other codes do
 * nothing here.
 */
package com.mimedor.goodnight.ui;

import android.os.Handler;
import android.os.Message;

class SpeedHandler extends Handler {
	final FragmentSpeed fragment;

	SpeedHandler(FragmentSpeed fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.loadUsersToAlarm();
			break;
		}
		super.handleMessage(msg);
	}
}
