/*
 * A show row holder that adds nothing to BaseViewHolder beyond its constructor.
 */
package com.mimedor.goodnight.adapter;

import android.view.View;

public class ChannelSimpleViewHolder extends BaseViewHolder {
   ChannelSimpleViewHolder(View v) {
      super(v);
   }
}
