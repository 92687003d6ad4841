package com.mimedor.goodnight.ui.activity;

import android.widget.ListView;

class PullRefreshListener implements com.handmark.pulltorefresh.library.m<ListView> {
	final HotGoodnightActivity activity;

	PullRefreshListener(HotGoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.handmark.pulltorefresh.library.e<ListView> refreshView) {
		// offset is cleared before loadList(true) so the request starts from the first page.
		activity.offset = "";
		activity.loadList(true);
	}

	@Override
	public void b(com.handmark.pulltorefresh.library.e<ListView> refreshView) {
		activity.loadNextPage();
	}
}
