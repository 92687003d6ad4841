/*
 * Opens SetAlarmActivity from the fragment itself rather than its activity, because then the
 * result is delivered to the fragment's onActivityResult with request code 1.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.ui.activity.SetAlarmActivity;

/**
 * Top-right button of the 晚安 tab: a new alarm, started through the fragment with code 1 so its
 * onActivityResult reloads the list.
 */
class AddAlarmClickListener implements View.OnClickListener {
	final FragmentSpeed fragment;

	AddAlarmClickListener(FragmentSpeed fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivityForResult(new Intent(fragment.getActivity(), SetAlarmActivity.class), 1);
	}
}
