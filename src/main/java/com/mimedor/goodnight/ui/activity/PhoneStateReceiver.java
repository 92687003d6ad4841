/*
 * Forwards phone-state broadcasts to whatever Handler PhoneCallAdapter.activeHandler holds at that
 * moment, and drops them when it holds none. The off-hook state carries the incoming-number extra
 * as the message object. The idle state is sent with no object. Ringing and any other state are
 * ignored.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.mimedor.goodnight.adapter.PhoneCallAdapter;

/**
 * Phone state changes (TelephonyManager.ACTION_PHONE_STATE_CHANGED) for the phone-call list: tells
 * PhoneCallAdapter.activeHandler 2 with the number while a call is under way, 0 when it ends.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Handler handler = PhoneCallAdapter.activeHandler;
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (handler == null) {
			return;
		}
		if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			// When the number extra is absent, the message's obj is null.
			handler.obtainMessage(TelephonyManager.CALL_STATE_OFFHOOK, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)).sendToTarget();
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			handler.sendEmptyMessage(TelephonyManager.CALL_STATE_IDLE);
		}
	}
}
