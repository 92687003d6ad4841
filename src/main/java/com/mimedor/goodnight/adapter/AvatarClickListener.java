/*
 * Starts ProfileActivity for the show's author, passing the author's uid as an int extra "uid";
 * the show is fixed at construction, so each listener opens the profile of the show it was built
 * for.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.models.ChannelShow;
import com.mimedor.goodnight.ui.activity.ProfileActivity;

/**
 * Opens the profile of the show's author.
 */
class AvatarClickListener implements View.OnClickListener {
	private final Context context;
	private final ChannelShow show;

	AvatarClickListener(BaseViewHolder holder, Context context, ChannelShow show) {
		this.context = context;
		this.show = show;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, ProfileActivity.class);
		intent.putExtra("uid", show.uid);
		context.startActivity(intent);
	}
}
