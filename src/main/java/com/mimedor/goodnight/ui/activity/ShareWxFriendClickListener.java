/*
 * Starts a share with code 4 through the activity and records an analytics event for it with
 * MobclickAgent.
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class ShareWxFriendClickListener implements View.OnClickListener {
    final PostGoodnightActivity activity;

    ShareWxFriendClickListener(PostGoodnightActivity postGoodnightActivity) {
        this.activity = postGoodnightActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.share(4);
        MobclickAgent.onEvent(this.activity.context, "newgoodnight_share_wx_friend");
    }
}
