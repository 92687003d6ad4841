/*
 * Another show row holder that adds only a constructor to BaseViewHolder.
 */
package com.mimedor.goodnight.adapter;

import android.view.View;

public class ChannelWideViewHolder extends BaseViewHolder {
   ChannelWideViewHolder(View v) {
      super(v);
   }
}
