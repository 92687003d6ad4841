/*
 * Opens ProfileActivity for the call's requester. Unlike the other profile listeners, it passes
 * call.uid as-is under the uid extra, with no string parsing.
 */
package com.mimedor.goodnight.adapter;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.models.PhoneCall;
import com.mimedor.goodnight.ui.activity.ProfileActivity;

class PhoneCallProfileClickListener implements View.OnClickListener {
	final PhoneCallAdapter adapter;
	private final PhoneCall call;

	PhoneCallProfileClickListener(PhoneCallAdapter adapter, PhoneCall call) {
		this.adapter = adapter;
		this.call = call;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(adapter.context, ProfileActivity.class);
		i.putExtra("uid", call.uid);
		adapter.context.startActivity(i);
	}
}
