/*
 * Shows an action sheet of moderation options for a show, choosing the menu by the viewer's
 * rights. The choice is routed to the holder's shared SheetOptionListener.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.view.View;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.UserSession;
import com.mimedor.goodnight.models.ChannelShow;
import com.mimedor.goodnight.widget.ActionSheet;

class ReportClickListener implements View.OnClickListener {
  private final Context context;
  private final ChannelShow show;
  final BaseViewHolder holder;

  ReportClickListener(BaseViewHolder holder, Context context, ChannelShow show) {
    this.holder = holder;
    this.context = context;
    this.show = show;
  }

  @Override public void onClick(View v) {
    UserSession userSession = UserSession.getInstance(context);

    // The theme is applied to the context before the sheet is created so that the sheet picks up
    // that style.
    context.setTheme(R.style.ActionSheetStyleIOS7);
    ActionSheet actionSheet = new ActionSheet(context);
    actionSheet.setCancelButtonTitle("取消");

    // Ids are compared as strings, and the channel owner is checked before the admin flag. The
    // menu is marked before the sheet is shown so that the listener maps indices correctly: index
    // 0 is delete in the four-item menu but the first report in the three-item one.
    if (String.valueOf(userSession.getUid()).equals(String.valueOf(show.channel.owner))){
      holder.moreMenuListener.markSelected(holder.moreMenuListener.deleteAndReportMenu);
      actionSheet.addItems("删除该内容(频道主权限)", "举报：广告、色情内容", "举报：与本频道主题不相关", "举报：其他");
    } else if (userSession.getAdminFlag() == 1) {
      holder.moreMenuListener.markSelected(holder.moreMenuListener.deleteAndReportMenu);
      actionSheet.addItems("删除该内容(公益管理员权限)", "举报：广告、色情内容", "举报：与本频道主题不相关", "举报：其他");
    }else {
      holder.moreMenuListener.markSelected(holder.moreMenuListener.reportOnlyMenu);
      actionSheet.addItems("举报：广告、色情内容", "举报：与本频道主题不相关", "举报：其他");
    }
    actionSheet.setItemClickListener(holder.moreMenuListener);
    actionSheet.setCancelableOnTouchOutside(true);
    actionSheet.showMenu();
  }
}
