/*
 * Guards deleting a show behind a confirmation dialog whose message warns that daily deletions are
 * limited.
 */
package com.mimedor.goodnight.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.ChannelShow;

class DeleteConfirmClickListener implements View.OnClickListener {
  private final Context context;
  private final ChannelShow show;
  private final String apiBaseUrl;
  final BaseViewHolder holder;

  DeleteConfirmClickListener(BaseViewHolder holder, Context context, String apiBaseUrl, ChannelShow show) {
    this.holder = holder;
    this.context = context;
    this.apiBaseUrl = apiBaseUrl;
    this.show = show;
  }

  @Override public void onClick(View v) {

    // Confirm hands off to DeleteDialogOkListener. Cancel has no listener and only dismisses the
    // dialog.
    AlertDialog.Builder builder = new AlertDialog.Builder(context);

    builder.setMessage("每天可以使用的删除魔法次数有限，确定要使用删除魔法？")
            .setPositiveButton(R.string.confirm, new DeleteDialogOkListener(this,context,apiBaseUrl,show))
            .setNegativeButton(R.string.cancel, null)
            .show();
  }
}
