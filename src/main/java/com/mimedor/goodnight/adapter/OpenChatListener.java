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
  private final ChannelShow show;
  final BaseViewHolder holder;

  OpenChatListener(BaseViewHolder holder, Context context, ChannelShow show) {
    this.holder = holder;
    this.context = context;
    this.show = show;
  }

  /**
   * No FLAG_ACTIVITY_NEW_TASK is set, so context should be an Activity. The chat screen receives
   * the basic fields as extras plus a serialized SimpleChannelShow under "simple_channel_show".
   */
  @Override public void onClick(View v) {
    Intent intent = new Intent(context, ChatActivity.class);
    intent.putExtra("recv_id", show.uid);
    intent.putExtra("name", show.nickname);
    intent.putExtra("avatar", show.avatar);

    SimpleChannelShow simpleShow = SimpleChannelShow.from(show);
    Bundle bundle = new Bundle();
    bundle.putSerializable("simple_channel_show", simpleShow);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }
}
