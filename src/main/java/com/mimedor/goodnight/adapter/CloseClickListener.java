/*
 * Close-button handler for a phone-call row; it asks the adapter to send the close request for
 * that row's call id.
 */
package com.mimedor.goodnight.adapter;

import android.view.View;

import com.mimedor.goodnight.models.PhoneCall;

class CloseClickListener implements View.OnClickListener {
	final PhoneCallAdapter adapter;
	private final PhoneCall call;

	CloseClickListener(PhoneCallAdapter adapter, PhoneCall call) {
		this.adapter = adapter;
		this.call = call;
	}

	@Override
	public void onClick(View v) {
		adapter.closePhoneCall(call.id);
	}
}
