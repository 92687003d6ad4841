/*
 * Opens the alarm edit screen for a tapped row. The row's Alarm goes into the extras under
 * "alarm", and the owning fragment starts the screen with request code 1, which its
 * onActivityResult checks before rebuilding the list.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mimedor.goodnight.models.Alarm;
import com.mimedor.goodnight.ui.activity.SetAlarmActivity;

class AlarmItemClickListener implements AdapterView.OnItemClickListener {
	final FragmentSpeed fragment;

	AlarmItemClickListener(FragmentSpeed fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Alarm alarm = (Alarm) parent.getItemAtPosition(position);
		Intent intent = new Intent(fragment.getActivity(), SetAlarmActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("alarm", alarm);
		intent.putExtras(bundle);
		fragment.startActivityForResult(intent, 1);
	}
}
