/*
 * Starts a share with code 1 through the activity and records an analytics event for it with
 * MobclickAgent.
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class ShareQzoneClickListener implements View.OnClickListener {
    final PostGoodnightActivity activity;

    ShareQzoneClickListener(PostGoodnightActivity postGoodnightActivity) {
        this.activity = postGoodnightActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.share(1);
        MobclickAgent.onEvent(this.activity.context, "newgoodnight_share_qq_qzone");
    }
}
