/*
 * Runnable posted by PhonecallCreateActivity after the day pick. It opens a 24-hour
 * TimePickerDialog at the time picked before, or at 22 with the stored minute when no hour is set
 * yet.
 */
package com.mimedor.goodnight.ui.activity;

import android.app.TimePickerDialog;

/**
 * Opens the time picker once the day is chosen; TimeSetListener writes the picked time back.
 */
class TimePickerLauncher implements Runnable {
	final PhonecallCreateActivity activity;

	TimePickerLauncher(PhonecallCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new TimePickerDialog(activity.context, new TimeSetListener(this),
				activity.hour < 0 ? 22 : activity.hour, activity.minute, true).show();
	}
}
