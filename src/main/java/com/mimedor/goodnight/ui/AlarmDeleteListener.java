/*
 * Confirm handler of the alarm delete dialog: it reads the alarm at the pressed row, removes it
 * from the local loader, refreshes the list, and then passes it to the fragment's deleteAlarm.
 */
package com.mimedor.goodnight.ui;

import android.content.DialogInterface;
import android.widget.AdapterView;

import com.mimedor.goodnight.models.Alarm;

class AlarmDeleteListener implements android.content.DialogInterface.OnClickListener {
	final AlarmItemLongClickListener host;

	private final AdapterView listView;

	private final int position;

	AlarmDeleteListener(AlarmItemLongClickListener host, AdapterView listView,
			int position) {
		this.host = host;
		this.listView = listView;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The alarm is read before the list refresh, while position still points at it.
		Alarm alarm = (Alarm) listView.getItemAtPosition(position);
		host.fragment.alarmLoader.remove(alarm.id);
		host.fragment.refreshAlarmList();
		this.host.fragment.deleteAlarm(alarm);
	}
}
