/*
 * Toggles the viewer's love on a show, updating the count and the icon locally before sending the
 * change for the show's id.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.view.View;

import com.mimedor.goodnight.models.ChannelShow;

class RespondClickListener implements View.OnClickListener {
  private final Context context;
  private final ChannelShow show;
  final BaseViewHolder holder;
  private final String apiBaseUrl;

  RespondClickListener(BaseViewHolder holder, ChannelShow show, Context context, String apiBaseUrl) {
    this.holder = holder;
    this.show = show;
    this.context = context;
    this.apiBaseUrl = apiBaseUrl;
  }

  @Override public void onClick(View v) {
    // The model and the text change first so the row shows the new state at once. For example, a
    // show with 5 responds that was not loved becomes 6 and loved. sendLove runs in both cases.
    if (show.isResponded) {
      show.responds--;
      holder.lovesText.setText(show.responds + "");
      show.isResponded = false;
      holder.setLoved(false);
    } else {
      show.responds++;
      holder.lovesText.setText(show.responds + "");
      show.isResponded = true;
      holder.setLoved(true);
    }
    holder.sendLove(context, apiBaseUrl, show.id);
  }
}
