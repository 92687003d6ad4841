/*
 * Opens the second related channel of a pair row by its id and type when the second slot's logo is
 * clicked, the same action as its go button.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.view.View;

import com.mimedor.goodnight.util.ChannelLauncher;
import com.mimedor.goodnight.models.Channel;

class TwoLogoListener implements View.OnClickListener {

  private final Context context;
  private final Channel relative;
  final ChannelPairViewHolder holder;

  TwoLogoListener(ChannelPairViewHolder holder, Context context, Channel relative) {
    this.holder = holder;
    this.context = context;
    this.relative = relative;
  }

  @Override public void onClick(View v) {
    ChannelLauncher.openChannel(context, relative.id, relative.type);
  }
}
