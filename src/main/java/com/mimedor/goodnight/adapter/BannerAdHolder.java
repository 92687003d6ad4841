/*
 * Finds the banner container in an inflated row. On bind, it creates an SDK banner view, attaches
 * it with a listener and starts loading an ad. bindAd stores its arguments in fields before
 * building the banner.
 */
package com.mimedor.goodnight.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.ChannelShow;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;

public class BannerAdHolder {

   private TextView whyAdView;
   private LinearLayout feedsAdLayout;
   private ViewGroup bannerLayout;

   public BannerAdHolder(View v) {
      whyAdView = (TextView) v.findViewById(R.id.tv_why_ad);
      feedsAdLayout = (LinearLayout) v.findViewById(R.id.layout_feedsad_one);
      bannerLayout = (ViewGroup) v.findViewById(R.id.layout_banner);
     
   }
   
   private Context context;
   private ChannelShowAdapter adapter;
   private ChannelShow show;
   private String apiBaseUrl;

   protected void bindAd(Context context, ChannelShow show, String apiBaseUrl,
         ChannelShowAdapter adapter) {

      this.adapter = adapter;
      this.context = context;
      this.show = show;
      this.apiBaseUrl = apiBaseUrl;
      
      // The context is cast to Activity, so bindAd must be given an Activity context or the cast
      // throws ClassCastException.
      BannerView bv = new BannerView((Activity) context, ADSize.BANNER,
            "YOUR_AD_APP_ID", "YOUR_AD_POS_ID");
      bv.setRefresh(30);
      bv.setShowClose(true);
      bv.setADListener(new BannerAdListener(this));
      bannerLayout.addView(bv);
      
      // Loading starts only after the view is in the layout and the listener is set.
      bv.loadAD();
      
   
      
   }

   
}
