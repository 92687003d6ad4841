package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.view.View;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.UserSession;
import com.mimedor.goodnight.models.ChannelShow;
import com.mimedor.goodnight.widget.ActionSheet;

class ReportClickListener implements View.OnClickListener {
  private final Context context;
  private final ChannelShow channel;
  final BaseViewHolder holder;

  ReportClickListener(BaseViewHolder holder, Context context, ChannelShow channel) {
    this.holder = holder;
    this.context = context;
    this.channel = channel;
  }

  @Override public void onClick(View v) {
    UserSession userSession = UserSession.getInstance(context);

    context.setTheme(R.style.ActionSheetStyleIOS7);
    ActionSheet actionSheet = new ActionSheet(context);
    actionSheet.setCancelButtonTitle("取消");

    // Both sides are compared as strings, so their numeric types do not matter. Ownership is
    // checked before the admin flag. Item order must match SheetOptionListener: delete comes first
    // only in the four-item menus.
    if (String.valueOf(userSession.getUid()).equals(String.valueOf(channel.channel.owner))){
      holder.shareMenu.markSelected(holder.shareMenu.secondIndex);
      actionSheet.addItems("删除该内容(频道主权限)", "举报：广告、色情内容", "举报：与本频道主题不相关", "举报：其他");
    } else if (userSession.getAdminFlag() == 1) {
      holder.shareMenu.markSelected(holder.shareMenu.secondIndex);
      actionSheet.addItems("删除该内容(公益管理员权限)", "举报：广告、色情内容", "举报：与本频道主题不相关", "举报：其他");
    }else {
      holder.shareMenu.markSelected(holder.shareMenu.firstIndex);
      actionSheet.addItems("举报：广告、色情内容", "举报：与本频道主题不相关", "举报：其他");
    }
    actionSheet.setItemClickListener(holder.shareMenu);
    actionSheet.setCancelableOnTouchOutside(true);
    actionSheet.showMenu();
  }
}
