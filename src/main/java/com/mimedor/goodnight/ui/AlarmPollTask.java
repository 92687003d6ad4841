/*
 * Timer task that posts a message with what=1 to FragmentSpeed.handler, but only while
 * FragmentSpeed.isVisible is set. The reload then runs on the handler's thread instead of the
 * timer's.
 */
package com.mimedor.goodnight.ui;

import android.os.Message;

import java.util.TimerTask;

class AlarmPollTask extends TimerTask {
	final UpcomingAlarmCallback owner;

	AlarmPollTask(UpcomingAlarmCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (FragmentSpeed.isVisible) {
			Message message = FragmentSpeed.handler.obtainMessage();
			message.what = 1;
			message.sendToTarget();
		}
	}
}
