/*
 * Handler for the mine fragment: a what of 1 updates the received badge, and any other code only
 * reaches the base Handler.
 */
package com.mimedor.goodnight.ui;

import android.os.Handler;
import android.os.Message;

class MineHandler extends Handler {
	final FragmentMine fragment;

	MineHandler(FragmentMine fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.updateReceivedBadge();
			break;
		}
		super.handleMessage(msg);
	}
}
