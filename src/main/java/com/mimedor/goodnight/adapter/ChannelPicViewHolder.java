/*
 * Extends the common show row with an optional picture. bindPic runs the base bind first, then
 * either loads the show's image into the picture view or hides its wrapper.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.models.ChannelShow;

public class ChannelPicViewHolder extends BaseViewHolder {
   protected ImageView picView;

   protected RelativeLayout picWrap;

   ChannelPicViewHolder(View v) {
      super(v);
      picView = (ImageView) v.findViewById(R.id.img_pic);
      picWrap = (RelativeLayout) v.findViewById(R.id.layout_pic_wrap);
   }

   protected void bindPic(Context context, ChannelShow show,
         String imagePrefix, String apiBaseUrl, ChannelShowAdapter adapter,
         boolean showChannelTitle, DisplayImageOptions displayOptions) {
      super.bind(context, show, imagePrefix, apiBaseUrl, adapter, showChannelTitle);

      // An empty img hides the wrapper. Otherwise the URL is imagePrefix followed by img, so
      // prefix P with img "a.jpg" loads P + "a.jpg" using the given options. Both branches set
      // visibility so that recycled rows are reset.
      if (!AppUtils.isEmpty(show.img)) {
         ImageLoader
               .getInstance()
               .displayImage(imagePrefix + show.img, picView,
                     displayOptions);
         picWrap.setVisibility(View.VISIBLE);
      } else {
         picWrap.setVisibility(View.GONE);
      }
   }
}
