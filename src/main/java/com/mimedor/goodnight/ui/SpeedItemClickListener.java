/*
 * Opens the tapped user's profile from the speed list, passing the user's uid as an int extra.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mimedor.goodnight.models.SimpleUser;
import com.mimedor.goodnight.ui.activity.ProfileActivity;

class SpeedItemClickListener implements AdapterView.OnItemClickListener {
	final FragmentSpeed fragment;

	SpeedItemClickListener(FragmentSpeed fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Set before the profile opens; the fragment reads this flag to skip its next refresh.
		fragment.skipNextRefresh = true;
		SimpleUser user = (SimpleUser) parent.getItemAtPosition(position);
		Intent intent = new Intent(fragment.getActivity(), ProfileActivity.class);
		// The uid must be a decimal string, or parseInt throws NumberFormatException.
		intent.putExtra("uid", Integer.parseInt(user.uid));
		fragment.startActivity(intent);
	}
}
