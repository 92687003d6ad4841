/*
 * Drives the 消息 tab end to end: two chat peers send messages, the test waits until both
 * conversations show their last message and a count, opens one, then pins, unpins and deletes
 * through the long-press menu. The name and option helpers read rows through the adapter and the
 * latest alert dialog. Each action is followed by TestEnv.settle so that queued work finishes
 * before the next assertion. The peers live in fields so the @After method can close their sockets
 * whatever the test's outcome.
 */
package com.mimedor.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.ui.chat.ChatActivity;
import com.mimedor.goodnight.ui.chat.ChatConnection;
import com.mimedor.goodnight.util.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** The 消息 tab: conversations of the users who wrote, pinned first; pin, unpin and delete them. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabJobTest {
	private ChatJobTest.Peer c;
	private ChatJobTest.Peer d;

	@After
	public void disconnect() throws Exception {
		// ChatConnection is reached through getInstance, so the one connection is closed after
		// each test rather than carried into the next.
		ChatConnection.getInstance().disconnect();
		// Either peer is still null if the test failed before creating it, hence the check.
		for (ChatJobTest.Peer peer : new ChatJobTest.Peer[] { c, d }) {
			if (peer != null) {
				peer.socket.close();
			}
		}
	}

	@Test
	public void conversationsArePinnedUnpinnedAndDeleted() throws Exception {
		final MainActivity main = TestEnv.signIn("tab_a");
		int me = Integer.parseInt(UserSession.getInstance(main).getUid());
		c = new ChatJobTest.Peer("tab_c", "小C");
		d = new ChatJobTest.Peer("tab_d", "小D");
		// The tab is opened before any message is sent, so the conversations must arrive while it
		// is showing.
		main.findViewById(R.id.tab_message).performClick();
		TestEnv.settle();
		c.send(me, "一");
		c.send(me, "二");
		d.send(me, "三");
		final ListView list = (ListView) main.findViewById(R.id.list_conversation);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// Expected rows are name, last message and count, each ended by a newline: C sent
				// two messages, so 二 and 2; D sent one, so 三 and 1.
				return TestEnv.texts(list).contains("小C\n二\n2\n") && TestEnv.texts(list).contains("小D\n三\n1\n");
			}
		});
		// The order of C and D is not fixed, so the first two names are read back and used by the
		// later assertions.
		String first = name(list, 0);
		String second = name(list, 1);

		// tapping one opens its chat; back on the tab, it is read
		Instrumentation back = new Instrumentation();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// main is paused by hand while the chat screen starts and resumed afterwards, mimicking a
		// return from the chat.
		back.callActivityOnPause(main);
		Activity chat = TestEnv.next(main, ChatActivity.class);
		assertEquals(first, TestEnv.texts(chat.findViewById(R.id.tvTopTitle)));
		back.callActivityOnResume(main);
		TestEnv.settle();
		// After reading, the opened row's last message is followed directly by the next row's name
		// (both begin with 小), so its count line is gone; which message it is depends on whether C
		// or D came first.
		assertTrue(TestEnv.texts(list), TestEnv.texts(list).contains(first + (first.equals("小C\n") ? "二" : "三") + "\n小"));

		// Pinning row 1 moves it to the top; unpinning it, now row 0, restores the earlier order.
		option(list, 1, 0, "置顶");
		assertEquals(second, name(list, 0));
		option(list, 0, 0, "取消置顶");
		assertEquals(first, name(list, 0));

		// Delete asks for confirmation; this first attempt is cancelled, so both rows remain.
		option(list, 0, 1, "删除");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestEnv.settle();
		assertEquals(2, list.getAdapter().getCount());
		option(list, 0, 1, "删除");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.settle();
		assertEquals(1, list.getAdapter().getCount());
		// Row 0 held first since the unpin, so after its deletion only second remains.
		assertEquals(second, name(list, 0));
		option(list, 0, 1, "删除");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.settle();
		assertEquals(0, list.getAdapter().getCount());
		// With no conversation left, the tab's badge is hidden.
		assertEquals(View.GONE, Ui.tabBadge(main, R.id.tab_message).getVisibility());
	}

	private static String name(ListView list, int i) {
		// Builds a fresh row from the adapter rather than reading a child, so it reflects the data
		// even before the list lays out again.
		View row = list.getAdapter().getView(i, null, list);
		return TestEnv.texts(row.findViewById(R.id.tv_name));
	}

	/** Long-presses row i and picks option `which`, checking its label. */
	private static void option(ListView list, int i, int which, String label) throws Exception {
		// Calls the long-click listener directly with i as both position and id; getChildAt(i)
		// requires that row to be laid out.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(label, dialog.getItems()[which].toString());
		dialog.clickOnItem(which);
		TestEnv.settle();
	}
}
