/*
 * Handles the editor's close button. If the server has not yet returned a goodnight, it asks for
 * confirmation through CloseConfirmListener; otherwise it finishes at once.
 */
package com.mimedor.goodnight.ui.activity;

import android.app.AlertDialog;
import android.view.View;

import com.mimedor.goodnight.R;

class CloseGoodnightClickListener implements View.OnClickListener {
    final PostGoodnightActivity activity;

    CloseGoodnightClickListener(PostGoodnightActivity postGoodnightActivity) {
        this.activity = postGoodnightActivity;
    }

    @Override
    public void onClick(View view) {
        // goodnight is set only by PostGoodnightCallback on a status 1 reply, so null here means
        // nothing was saved.
        if (this.activity.goodnight == null) {
            new AlertDialog.Builder(this.activity.getContext()).setMessage("晚安还未发送，确定要关闭？").setPositiveButton(R.string.confirm, new CloseConfirmListener(this)).setNegativeButton(R.string.cancel, null).show();
            return;
        }
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.activity_up_close, 0);
    }
}
