/*
 * Binds each Channel to an item_channel_simple row showing title, intro and a new-item count. Rows
 * keep their view lookups in a ChannelHolder stored as the view tag, so recycled rows skip
 * findViewById.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.BaseListAdapter;
import com.mimedor.goodnight.models.Channel;

import java.util.List;

public class ChannelAdapter extends BaseListAdapter<Channel> {

	public ChannelAdapter(Context context, List<Channel> channels) {
		super(context, channels);
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		Channel channel = getItem(position);
		ChannelHolder holder = null;

		if (itemView == null) {
			itemView = inflater.inflate(R.layout.item_channel_simple, parent,
					false);

			// Created only for freshly inflated rows; recycled rows get theirs back from the tag
			// in the else branch.
			holder = new ChannelHolder(this);
			
			holder.iconView = (ImageView) itemView.findViewById(R.id.img_icon);
			holder.titleView = (TextView) itemView.findViewById(R.id.tv_title);
			holder.introView = (TextView) itemView.findViewById(R.id.tv_intro);
			holder.newCountView = (TextView) itemView.findViewById(R.id.tv_new_count);

			itemView.setTag(holder);
		} else {
			holder = (ChannelHolder) itemView.getTag();
		}

		holder.titleView.setText(channel.title);
		holder.introView.setText(channel.intro);
		// The count text is written only when newCount is above zero, else emptied.
		if (channel.newCount > 0) {
			holder.newCountView.setText(String.valueOf(channel.newCount));
		} else {
			// Clearing is needed because a recycled row may still show the previous channel's
			// count; newCount 0, for example, leaves an empty label.
			holder.newCountView.setText("");
		}

		return itemView;
	}
}
