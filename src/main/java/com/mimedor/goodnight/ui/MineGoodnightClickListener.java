/*
 * Click handler that opens MyGoodnightActivity using the mine fragment's stored context, with no
 * extras on the intent.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.ui.activity.MyGoodnightActivity;

class MineGoodnightClickListener implements View.OnClickListener {
	final FragmentMine fragment;

	MineGoodnightClickListener(FragmentMine fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.context, MyGoodnightActivity.class));
	}
}
