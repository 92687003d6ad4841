/*
 * Decides what a tap on send does: nothing when the action is blocked or already posted, and a
 * notice for ban state 1. Otherwise the first tap posts, and a tap after the server returned a
 * goodnight updates it.
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.mimedor.goodnight.util.AppUtils;

class SendGoodnightClickListener implements View.OnClickListener {
    final PostGoodnightActivity activity;

    SendGoodnightClickListener(PostGoodnightActivity postGoodnightActivity) {
        this.activity = postGoodnightActivity;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isActionBlocked(this.activity.context)) {
            if (this.activity.session.getBanState() == 1) {
                Toast.makeText(this.activity.context, "抱歉，你目前还被关在小黑屋，暂时不能发言，如有疑义，请前往“设置->意见反馈”解释", Toast.LENGTH_LONG).show();
            } else if (!this.activity.posted) {
                if (this.activity.goodnight == null) {
                    // postAction must be set before postGoodnight(), because PostGoodnightCallback
                    // reads it to mark the post as sent.
                    this.activity.postAction = 1;
                    this.activity.postGoodnight();
                    return;
                }
                this.activity.updateGoodnight();
            }
        }
    }
}
