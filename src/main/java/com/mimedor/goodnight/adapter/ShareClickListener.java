/*
 * Records a show_share analytics event, then opens a share sheet whose choices go to the holder's
 * share listener.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.view.View;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.widget.ShareActionSheet;
import com.umeng.analytics.MobclickAgent;

class ShareClickListener implements View.OnClickListener {
  private final Context context;
  final BaseViewHolder holder;

  ShareClickListener(BaseViewHolder holder, Context context) {
    this.holder = holder;
    this.context = context;
  }

  @Override public void onClick(View v) {
    MobclickAgent.onEvent(context, "show_share");
    // The style is set on the context before the sheet is created; tapping outside the sheet
    // cancels it.
    context.setTheme(R.style.ActionSheetStyleIOS7);
    ShareActionSheet actionSheet = new ShareActionSheet(context);
    actionSheet.setCancelButtonTitle("取消");

    actionSheet.setItemClickListener(holder.shareListener);
    actionSheet.setCancelableOnTouchOutside(true);
    actionSheet.show();
  }
}
