/*
 * Opens the detail screen for a tapped row of the hot-goodnight list. It builds the intent with
 * GoodnightActivity.newIntent from a clone of that row's Goodnight.
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.mimedor.goodnight.models.Goodnight;

class GoodnightItemClickListener implements AdapterView.OnItemClickListener {
	final HotGoodnightActivity activity;

	GoodnightItemClickListener(HotGoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast assumes the list's adapter returns a Goodnight for every position.
		Goodnight hotGoodnight = (Goodnight) parent.getItemAtPosition(position);
		// The detail screen gets a clone rather than the list's own object.
		//进入晚安详细页面
		activity.startActivity(GoodnightActivity.newIntent(activity.context, (Goodnight) hotGoodnight.clone()));
	}
}
