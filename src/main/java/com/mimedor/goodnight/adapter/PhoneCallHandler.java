/*
 * Turns phone call-state messages into the adapter's calling state. Going off-hook for the number
 * just dialed marks the call active and starts a 17-second timer that ticks each second; idle
 * clears the flag and cancels the timer. For example, hanging up after 10 seconds cancels the
 * timer, so no report is sent.
 */
package com.mimedor.goodnight.adapter;

import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mimedor.goodnight.util.Logger;

class PhoneCallHandler extends Handler {
	final PhoneCallAdapter adapter;

	PhoneCallHandler(PhoneCallAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
		case TelephonyManager.CALL_STATE_OFFHOOK:
			String mobile=(String)msg.obj;
			// Off-hook for any other number is ignored; msg.obj must be a String, or the cast
			// throws.
			if(!TextUtils.isEmpty(adapter.calledMobile) && adapter.calledMobile.equals(mobile)) {
				Logger.log(adapter.tag, "calling");				
				adapter.isCalling=true;
				adapter.callTimer=new CallTimeoutTimer(this, 17 * 1000, 1000);
				adapter.callTimer.start();
			}
			
			break;
			
		case TelephonyManager.CALL_STATE_IDLE:									
			Logger.log(adapter.tag, "calling false");			
			adapter.isCalling=false;
			
			if(adapter.callTimer!=null) {
				adapter.callTimer.cancel();		
			}
			
			break;
		}

		super.handleMessage(msg);
	}
}
