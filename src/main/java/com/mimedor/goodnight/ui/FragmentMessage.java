/*
 * Builds the message tab and repaints it from local data each time it becomes visible. onResume
 * and onHiddenChanged(false) both rebuild the conversation list from ChatUserDao and the notice
 * badge from ChatUnreadCounter. Both stores are keyed by the signed-in uid, which onCreateView
 * takes from UserSession. The static handler is pointed at this instance's MessageHandler so
 * outside code can post to it, and list, notice and search taps go to listener classes that
 * receive the fragment.
 */
package com.mimedor.goodnight.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.ui.chat.ChatUnreadCounter;
import com.mimedor.goodnight.ui.chat.ChatUserDao;
import com.mimedor.goodnight.util.UserSession;

/**
 * 消息: the conversations from the local store, the notice entry with its unread count and the
 * search entry.
 */
public class FragmentMessage extends Fragment {

	/**
	 * Static so the chat connection can post here as messages arrive (what 1). Each onCreateView
	 * overwrites it.
	 */
	public static Handler handler = null;
	/**
	 * Created once per fragment, so the same handler is republished each time the view is rebuilt.
	 */
	private Handler messageHandler = new MessageHandler(this);

	UserSession account;
	ChatUserDao conversationStore;
	private ChatUnreadCounter unreadCounter;
	private ListView listView;
	private TextView noticeCountView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_message, container, false);
		account = UserSession.getInstance(getActivity());
		// The session uid must be numeric, because Integer.parseInt throws NumberFormatException
		// otherwise.
		int uid = Integer.parseInt(account.getUid());
		conversationStore = new ChatUserDao(getActivity(), uid);
		unreadCounter = new ChatUnreadCounter(getActivity(), uid);
		handler = messageHandler;

		((TextView) rootView.findViewById(R.id.tvTopTitle)).setText(R.string.tab_message);
		noticeCountView = (TextView) rootView.findViewById(R.id.tv_notice_count);
		listView = (ListView) rootView.findViewById(R.id.list_conversation);
		listView.setOnItemClickListener(new MessageItemClickListener(this));
		listView.setOnItemLongClickListener(new MessageItemLongClickListener(this));
		rootView.findViewById(R.id.layout_notice).setOnClickListener(
				new MessageNoticeClickListener(this));
		rootView.findViewById(R.id.layout_search).setOnClickListener(
				new MessageSearchClickListener(this));
		return rootView;
	}

	final void refreshConversations() {
		// Every refresh sets a new adapter built from a fresh read of the stored conversations.
		listView.setAdapter(new ConversationAdapter(getActivity(), conversationStore.getConversations()));
	}

	final void refreshUnreadCount() {
		// The badge shows the count kept under 101 and is hidden when that count is 0 or less.
		int count = unreadCounter.getUnreadCount(101);
		noticeCountView.setText(String.valueOf(count));
		noticeCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshConversations();
		refreshUnreadCount();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment shown by a transaction gets no onResume, so this branch covers switching back
		// to the tab.
		if (!hidden) {
			refreshConversations();
			refreshUnreadCount();
		}
	}
}
