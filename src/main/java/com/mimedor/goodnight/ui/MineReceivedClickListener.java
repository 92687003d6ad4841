/*
 * Click handler that opens MyReceivedGoodnightActivity from the mine fragment using its stored
 * context, with no extras on the intent.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.ui.activity.MyReceivedGoodnightActivity;

class MineReceivedClickListener implements View.OnClickListener {
	final FragmentMine fragment;

	MineReceivedClickListener(FragmentMine fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(this.fragment.context,
				MyReceivedGoodnightActivity.class));
	}
}
