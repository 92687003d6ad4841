package com.mimedor.goodnight.adapter;

import android.view.View;

import com.mimedor.goodnight.models.Alarm;

/**
 * Toggles the alarm's status first, so switchAlarm receives the new state.
 */
class AlarmClickListener implements View.OnClickListener {
	final AlarmAdapter adapter;
	
	private final Alarm alarm;

	AlarmClickListener(AlarmAdapter adapter, Alarm alarm) {
		this.adapter = adapter;
		this.alarm = alarm;
	}

	@Override
	public void onClick(View v) {
		alarm.switchStatus();

		adapter.switchAlarm(alarm);
	}

}
