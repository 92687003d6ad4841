/*
 * Click handler that calls AppUtils.refreshSpeed with the speed fragment's context; it keeps no
 * state of its own.
 */
package com.mimedor.goodnight.ui;

import android.view.View;

import com.mimedor.goodnight.util.AppUtils;

class SpeedRefreshClickListener implements View.OnClickListener {
	final FragmentSpeed fragment;

	SpeedRefreshClickListener(FragmentSpeed fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AppUtils.refreshSpeed(fragment.context);
	}
}
