package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mimedor.goodnight.models.ChannelShow;
import com.mimedor.goodnight.ui.chat.ChatActivity;
import com.mimedor.goodnight.ui.chat.SimpleChannelShow;

/**
 * 点击直接打开聊天页面
 */
class OpenChatListener implements View.OnClickListener {

  private final Context context;
  private final ChannelShow channel;
  final BaseViewHolder holder;

  OpenChatListener(BaseViewHolder holder, Context context, ChannelShow channel) {
    this.holder = holder;
    this.context = context;
    this.channel = channel;
  }

  /**
   * No FLAG_ACTIVITY_NEW_TASK is set, so context should be an Activity. The chat screen receives
   * the basic fields as extras plus a serialized SimpleChannelShow under "simple_channel_show".
   */
  @Override public void onClick(View v) {
    Intent intent = new Intent(context, ChatActivity.class);
    intent.putExtra("recv_id", channel.uid);
    intent.putExtra("name", channel.nickname);
    intent.putExtra("avatar", channel.avatar);

    SimpleChannelShow channelShow2 = SimpleChannelShow.from(channel);
    Bundle bundle = new Bundle();
    bundle.putSerializable("simple_channel_show", channelShow2);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }
}
