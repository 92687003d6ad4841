/*
 * Maps pull gestures on the hot list. Pulling down clears the offset and calls loadList(true),
 * while pulling up calls loadNextPage().
 */
package com.mimedor.goodnight.ui.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final HotGoodnightActivity activity;

	PullRefreshListener(HotGoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.offset = "";
		activity.loadList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadNextPage();
	}
}
