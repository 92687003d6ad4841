/*
 * Opens the channel a show belongs to, passing the show's channel id and type to ChannelLauncher
 * when the bound view is clicked.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.view.View;

import com.mimedor.goodnight.util.ChannelLauncher;
import com.mimedor.goodnight.models.ChannelShow;

/**
 * 点击直接打开频道
 */
class ChannelOpenClickListener implements View.OnClickListener {

  private final Context context;
  final BaseViewHolder holder;
  private final ChannelShow show;

  ChannelOpenClickListener(BaseViewHolder holder, Context context, ChannelShow show) {
    this.holder = holder;
    this.context = context;
    this.show = show;
  }

  @Override public void onClick(View v) {
    // The clicked view is ignored; only the show captured at construction decides which channel
    // opens.
    ChannelLauncher.openChannel(context, show.channelId, show.type);
  }
}
