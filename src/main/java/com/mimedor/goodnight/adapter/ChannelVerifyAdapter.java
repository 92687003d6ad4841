/*
 * Lists Channels with their review state. Rows reuse the item_channel_simple layout but put the
 * formatted channel time in the intro slot and a review label in the count slot. Views are cached
 * per row in a ChannelVerifyHolder kept as the tag.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.BaseListAdapter;
import com.mimedor.goodnight.models.Channel;

import java.util.List;

public class ChannelVerifyAdapter extends BaseListAdapter<Channel> {

	public ChannelVerifyAdapter(Context context, List<Channel> channels) {
		super(context, channels);
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		Channel channel = getItem(position);
		ChannelVerifyHolder holder = null;

		if (itemView == null) {
			itemView = inflater.inflate(R.layout.item_channel_simple, parent,
					false);

			holder = new ChannelVerifyHolder(this);
			
			holder.iconView = (ImageView) itemView.findViewById(R.id.img_icon);
			holder.titleView = (TextView) itemView.findViewById(R.id.tv_title);
			holder.introView = (TextView) itemView.findViewById(R.id.tv_intro);
			holder.newCountView = (TextView) itemView.findViewById(R.id.tv_new_count);

			itemView.setTag(holder);
		} else {
			holder = (ChannelVerifyHolder) itemView.getTag();
		}

		holder.titleView.setText(channel.title);
		// Here the intro view holds AppUtils.formatTime of channel.time, not channel.intro.
		holder.introView.setText(AppUtils.formatTime(context, channel.time));
		
		// verify 0 shows a rejected label, 1 an approved label and 2 a pending-review label; any
		// other value leaves the label text as it was.
		switch (channel.verify) {
		case 0:
			holder.newCountView.setText("审核不通过");
			break;
		case 1:
			holder.newCountView.setText("通过");
			break;
		case 2:
			holder.newCountView.setText("等待审核");
			break;
		}

		return itemView;
	}
}
