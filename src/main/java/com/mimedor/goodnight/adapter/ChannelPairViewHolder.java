/*
 * Binds one or two recommended channels into a row with two slots, each showing a generic icon, a
 * title and an intro. In each slot, both the go button and the logo open that slot's channel
 * through their own listener classes. bind stores its arguments in fields and fills the first slot
 * from the show's first related channel. It shows the second slot only when a second channel
 * exists.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.Channel;
import com.mimedor.goodnight.models.ChannelShow;

/**
 * 推荐的频道(成对)
 */
public class ChannelPairViewHolder {
   private LinearLayout oneLayout;
   private ImageView oneLogo;
   private TextView oneTitle;
   private TextView oneDesc;
   private TextView oneGoButton;

   private LinearLayout twoLayout;
   private ImageView twoLogo;
   private TextView twoTitle;
   private TextView twoDesc;
   private TextView twoGoButton;

   public ChannelPairViewHolder(View view) {
      oneLayout = (LinearLayout) view.findViewById(R.id.layout_relative_one);
      oneLogo = (ImageView) view.findViewById(R.id.iv_logo_one);
      oneTitle = (TextView) view.findViewById(R.id.tv_title_one);
      oneDesc = (TextView) view.findViewById(R.id.tv_desc_one);
      oneGoButton = (TextView) view.findViewById(R.id.tv_go_btn_one);

      twoLayout = (LinearLayout) view.findViewById(R.id.layout_relative_two);
      twoLogo = (ImageView) view.findViewById(R.id.iv_logo_two);
      twoTitle = (TextView) view.findViewById(R.id.tv_title_two);
      twoDesc = (TextView) view.findViewById(R.id.tv_desc_two);
      twoGoButton = (TextView) view.findViewById(R.id.tv_go_btn_two);

   }

   private Context context;
   private ChannelShowAdapter adapter;
   private ChannelShow show;
   private String apiBaseUrl;
   private String imagePrefix;

   protected void bind(Context context, ChannelShow show,
         String imagePrefix, String apiBaseUrl, ChannelShowAdapter adapter) {

      this.adapter = adapter;
      this.context = context;
      this.show = show;
      this.apiBaseUrl = apiBaseUrl;
      this.imagePrefix = imagePrefix;

      // bind requires at least one related channel; an empty list makes get(0) throw
      // IndexOutOfBoundsException.
      Channel relative = show.relativeChannels.get(0);

      // Logos use a fixed drawable rather than a loaded image, even though imagePrefix is passed
      // in.
      oneLogo.setImageResource(R.drawable.icon_channel_common);
      oneTitle.setText(relative.title);
      oneDesc.setText(relative.intro);
      oneGoButton.setOnClickListener(new OneGoButtonListener(this, context, relative));
      oneLogo.setOnClickListener(new OneLogoListener(this, context, relative));

      // Visibility is set in both branches because a reused holder may carry the other state from
      // an earlier row. Entries past the second are never shown, so a list of three displays two.
      if (show.relativeChannels.size() < 2) {
         twoLayout.setVisibility(View.GONE);
      } else {
         twoLayout.setVisibility(View.VISIBLE);
         Channel secondRelative = show.relativeChannels.get(1);

         twoLogo.setImageResource(R.drawable.icon_channel_common);
         twoTitle.setText(secondRelative.title);
         twoDesc.setText(secondRelative.intro);
         twoGoButton.setOnClickListener(new TwoGoButtonListener(this, context, secondRelative));
         twoLogo.setOnClickListener(new TwoLogoListener(this, context, secondRelative));
      }
   }
}
