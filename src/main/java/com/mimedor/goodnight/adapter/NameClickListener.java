/*
 * Reuses the avatar listener's behavior unchanged, so tapping the nickname also opens the author's
 * ProfileActivity.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;

import com.mimedor.goodnight.models.ChannelShow;

/**
 * The same as the avatar listener, attached to the nickname.
 */
class NameClickListener extends AvatarClickListener {

	NameClickListener(BaseViewHolder holder, Context context, ChannelShow show) {
		super(holder, context, show);
	}
}
