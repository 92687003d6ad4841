/*
 * Dials a phone-call entry directly. It decrypts the stored number with the session's mobile key,
 * records the number and the entry id on the adapter, and then starts an ACTION_CALL intent.
 */
package com.mimedor.goodnight.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.mimedor.goodnight.util.CryptoUtils;
import com.mimedor.goodnight.util.UserSession;
import com.mimedor.goodnight.models.PhoneCall;

class CallClickListener implements View.OnClickListener {
	final PhoneCallAdapter adapter;
	private final PhoneCall call;

	CallClickListener(PhoneCallAdapter adapter, PhoneCall call) {
		this.adapter = adapter;
		this.call = call;
	}

	@Override
	public void onClick(View v) {
		try {
			// Both values are stored before dialing so PhoneCallHandler can match the off-hook
			// number and callPhoneCall can report this id. Any exception from decrypt or
			// startActivity shows a short toast instead.
			adapter.calledMobile = CryptoUtils.decrypt(call.mobile, UserSession.getInstance(adapter.context).getMobileKey());
			adapter.callingPhoneCallId = call.id;

			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ adapter.calledMobile));
			adapter.context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(adapter.context, "异常", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
