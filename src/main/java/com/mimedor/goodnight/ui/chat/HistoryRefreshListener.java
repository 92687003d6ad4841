/*
 * Prepends older messages to the chat list when it is pulled down, and keeps the view on the rows
 * that were shown.
 */
package com.mimedor.goodnight.ui.chat;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * Pulling the list down loads the ten messages before the oldest one shown.
 */
class HistoryRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final ChatBaseActivity activity;

	HistoryRefreshListener(ChatBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		ArrayList<ChatMessage> older = activity.loadHistoryMessages();
		activity.needScrollToBottom = false;
		activity.messages.addAll(0, older);
		activity.chatter.notifyDataSetChanged();
		// The old first row was at index 0; after n rows are prepended it sits at n. With 10
		// loaded, selection moves to row 10 and the same message stays in view.
		activity.chatListView.setSelection(older.size());
		// Posted so the refresh indicator finishes after the current event is handled.
		refreshView.post(new Runnable() {
			@Override
			public void run() {
				refreshView.onRefreshComplete();
			}
		});
	}
}
