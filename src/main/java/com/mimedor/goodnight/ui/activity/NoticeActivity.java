/*
 * Everything happens once, in onCreate. The current user's notices are read from MessageDao into a
 * NoticeAdapter. They are then marked read in the message store and cleared in ChatUnreadCounter.
 * Last, the static handlers of MainActivity and FragmentMine are messaged so their badges update.
 * The list is never reloaded while the screen stays open.
 */
package com.mimedor.goodnight.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.adapter.NoticeAdapter;
import com.mimedor.goodnight.ui.BaseActivity;
import com.mimedor.goodnight.ui.FragmentMine;
import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.ui.chat.ChatUnreadCounter;
import com.mimedor.goodnight.ui.chat.MessageDao;
import com.mimedor.goodnight.util.UserSession;

/**
 * Lists the notices (messages from sender 101) from the chat store and clears their unread count.
 */
public class NoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		initTitleBar(getString(R.string.title_notice));
		// The session uid is a string; parseInt throws when it is null or not numeric, so this
		// screen needs a logged-in session.
		int uid = Integer.parseInt(UserSession.getInstance(context).getUid());
		MessageDao messageDao = new MessageDao(context, uid);
		((ListView) findViewById(R.id.list_notice)).setAdapter(new NoticeAdapter(context,
				messageDao.queryMessages(101, Integer.MAX_VALUE, 100)));
		messageDao.markRead(101);
		new ChatUnreadCounter(context, uid).clear(101);
		// the badges that show the count
		if (MainActivity.handler != null) {
			MainActivity.handler.sendEmptyMessage(2);
		}
		if (FragmentMine.handler != null) {
			FragmentMine.handler.sendEmptyMessage(1);
		}
	}
}
