/*
 * Countdown started when a dialed call goes off-hook. When it runs out while the adapter still
 * marks the call active with a non-empty number, the call is reported to the server.
 */
package com.mimedor.goodnight.adapter;

import android.os.CountDownTimer;
import android.text.TextUtils;

class CallTimeoutTimer extends CountDownTimer {
	final PhoneCallHandler handler;

	CallTimeoutTimer(PhoneCallHandler handler, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);

		this.handler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

	@Override
	public void onFinish() {
		// 计时结束时仍在通话中则上报致电
		if (handler.adapter.isCalling && !TextUtils.isEmpty(handler.adapter.calledMobile))
			handler.adapter.callPhoneCall();
	}
}
