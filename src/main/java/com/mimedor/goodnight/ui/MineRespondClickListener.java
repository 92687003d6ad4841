/*
 * Click handler that opens MyRespondActivity using the mine fragment's stored context, with no
 * extras on the intent.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.ui.activity.MyRespondActivity;

class MineRespondClickListener implements View.OnClickListener {
	final FragmentMine fragment;

	MineRespondClickListener(FragmentMine fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.context, MyRespondActivity.class));
	}
}
