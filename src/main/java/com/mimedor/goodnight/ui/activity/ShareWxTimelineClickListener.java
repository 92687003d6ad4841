/*
 * Starts a share with code 3 through the activity and records an analytics event for it with
 * MobclickAgent.
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class ShareWxTimelineClickListener implements View.OnClickListener {
    final PostGoodnightActivity activity;

    ShareWxTimelineClickListener(PostGoodnightActivity postGoodnightActivity) {
        this.activity = postGoodnightActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.share(3);
        MobclickAgent.onEvent(this.activity.context, "newgoodnight_share_wx_timeline");
    }
}
