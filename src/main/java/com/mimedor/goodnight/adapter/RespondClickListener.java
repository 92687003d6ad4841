package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.view.View;

import com.mimedor.goodnight.models.ChannelShow;

class RespondClickListener implements View.OnClickListener {
  private final Context context;
  private final ChannelShow channel;
  final BaseViewHolder holder;
  private final String source;

  RespondClickListener(BaseViewHolder holder, ChannelShow channel, Context context, String source) {
    this.holder = holder;
    this.channel = channel;
    this.context = context;
    this.source = source;
  }

  /**
   * Updates the count and loved state locally before calling sendLove. Each click moves the count
   * by exactly one. sendLove is not told which direction the toggle went.
   */
  @Override public void onClick(View v) {
    if (channel.isResponded) {
      channel.responds--;
      holder.lovesText.setText(channel.responds + "");
      channel.isResponded = false;
      holder.setLoved(false);
    } else {
      channel.responds++;
      holder.lovesText.setText(channel.responds + "");
      channel.isResponded = true;
      holder.setLoved(true);
    }
    holder.sendLove(context, source, channel.id);
  }
}
