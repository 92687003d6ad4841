/*
 * Opens ProfileActivity for the entry's sender, passing the uid string parsed to an int under the
 * uid extra. Integer.parseInt throws NumberFormatException if that string is not a valid integer.
 */
package com.mimedor.goodnight.adapter;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.models.Goodnight;
import com.mimedor.goodnight.ui.activity.ProfileActivity;

class GoodnightProfileClickListener implements View.OnClickListener {
	final GoodnightAdapter adapter;

	private final Goodnight goodnight;

	GoodnightProfileClickListener(GoodnightAdapter adapter, Goodnight goodnight) {
		this.adapter = adapter;
		this.goodnight = goodnight;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, ProfileActivity.class);
		intent.putExtra("uid", Integer.parseInt(goodnight.uid));
		adapter.context.startActivity(intent);
	}

}
