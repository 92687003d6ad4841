/*
 * Connects the pull-to-refresh list to the activity's loaders: pulling down requests the first
 * page again, and pulling up fetches more.
 */
package com.mimedor.goodnight.ui.activity;

import android.widget.ListView;

class RefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {
    final PhonecallMineActivity activity;

    RefreshListener(PhonecallMineActivity phonecallMineActivity) {
        this.activity = phonecallMineActivity;
    }

    @Override
    public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        // Clearing offset first drops the position saved by earlier replies before the first page
        // is requested again.
        this.activity.offset = "";
        this.activity.loadPhonecalls(true);
    }

    @Override
    public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        this.activity.loadMore();
    }
}
