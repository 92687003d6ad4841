/*
 * Starts a share with code 2 through the activity and records an analytics event for it with
 * MobclickAgent.
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class ShareQqFriendClickListener implements View.OnClickListener {
    final PostGoodnightActivity activity;

    ShareQqFriendClickListener(PostGoodnightActivity postGoodnightActivity) {
        this.activity = postGoodnightActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.share(2);
        MobclickAgent.onEvent(this.activity.context, "newgoodnight_share_qq_friend");
    }
}
