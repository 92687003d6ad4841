package com.mimedor.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.ui.chat.ChatActivity;
import com.mimedor.goodnight.ui.chat.ChatConnection;
import com.mimedor.goodnight.util.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Chat with another user: the app is user A, user B a raw socket on the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
	private Peer peer;
	private ActivityController<ChatActivity> controller;

	@After
	public void disconnect() throws Exception {
		ChatConnection.getInstance().disconnect();
		if (peer != null) {
			peer.socket.close();
		}
	}

	@Test
	public void twoUsersExchangeTextBothWays() throws Exception {
		final MainActivity main = TestEnv.signIn("chat_a");
		int me = Integer.parseInt(UserSession.getInstance(main).getUid());
		peer = new Peer("chat_b", "小B");
		final ChatActivity chat = open(peer.uid, "小B", "");
		type(chat, "你好");
		chat.findViewById(R.id.tvSend).performClick();
		assertEquals("", ((EditText) chat.findViewById(R.id.etInput)).getText().toString());
		assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.pb_sending).getVisibility());
		JSONObject got = peer.next("msg");
		assertEquals(me, got.getInt("from"));
		assertEquals("你好", new JSONObject(got.getString("content")).getString("text"));
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return row(chat, 0).findViewById(R.id.pb_sending).getVisibility() == View.GONE;
			}
		});
		type(chat, "晚安");
		chat.findViewById(R.id.etInput).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("晚安", new JSONObject(peer.next("msg").getString("content")).getString("text"));

		peer.send(me, "收到了");
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return count(chat) == 3 && TestEnv.texts(row(chat, 2)).contains("收到了");
			}
		});
		assertEquals(View.GONE, badge(main).getVisibility());

		controller.pause().stop().destroy();
		for (int i = 1; i <= 9; i++) {
			peer.send(me, "在吗" + i);
		}
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return badge(main).getVisibility() == View.VISIBLE;
			}
		});
		main.findViewById(R.id.tab_message).performClick();
		TestEnv.settle();
		String shown = TestEnv.texts(main.getWindow().getDecorView());
		assertTrue(shown, shown.contains("小B\n在吗9\n9\n"));

		// from the conversation: the last ten messages, read; pulling down loads the two before them
		ListView list = (ListView) main.findViewById(R.id.list_conversation);
		list.performItemClick(list.getChildAt(0), 0, 0);
		final ChatActivity again = TestEnv.next(main, ChatActivity.class);
		TestEnv.settle();
		assertEquals(10, count(again));
		assertTrue(TestEnv.texts(row(again, 0)).contains("收到了"));
		assertEquals(View.GONE, badge(main).getVisibility());
		pull(again);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return count(again) == 12;
			}
		});
		assertTrue(TestEnv.texts(row(again, 0)).contains("你好"));
	}

	@Test
	public void signedOutOrMissingExtrasClosesWithToast() throws Exception {
		TestEnv.servers();
		Activity chat = open(1001, "x", "");
		assertTrue(chat.isFinishing());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		TestEnv.signIn("chat_c");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("recv_id", 1001).putExtra("name", "x");
		chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		assertTrue(chat.isFinishing());
		assertEquals("出错了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannedUserCannotSendAndBlankTextSendsNothing() throws Exception {
		TestEnv.servers();
		TestEnv.api.account("chat_banned").put("ban", 1);
		TestEnv.signIn("chat_banned");
		peer = new Peer("chat_d", "小D");
		ChatActivity chat = open(peer.uid, "小D", "");
		type(chat, "   ");
		chat.findViewById(R.id.tvSend).performClick();
		assertNull(ShadowToast.getLatestToast());
		type(chat, "放我出去");
		chat.findViewById(R.id.tvSend).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("小黑屋"));
		TestEnv.settle();
		assertEquals(0, count(chat));
		assertNull(peer.lines.poll(300, TimeUnit.MILLISECONDS));
	}

	private ChatActivity open(int recvId, String name, String avatar) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("recv_id", recvId).putExtra("name", name).putExtra("avatar", avatar);
		controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		return controller.get();
	}

	/** Drags the chat list down from its top, as a finger would. */
	private static void pull(Activity chat) {
		PullToRefreshListView view = (PullToRefreshListView) chat.findViewById(R.id.pull_refresh_chat_list);
		view.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 700; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void type(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.etInput)).setText(text);
	}

	private static ListAdapter rows(Activity chat) {
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.pull_refresh_chat_list)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static int count(Activity chat) {
		return rows(chat).getCount();
	}

	private static View row(Activity chat, int i) {
		return rows(chat).getView(i, null, (ViewGroup) chat.findViewById(R.id.pull_refresh_chat_list));
	}

	/** The message tab's badge: the view beside the tab in the frame the badge put it in. */
	private static View badge(Activity main) {
		return ((ViewGroup) main.findViewById(R.id.tab_message).getParent()).getChildAt(1);
	}

	/** Another user, signed in to the chat stand-in over its JSON-line protocol (also used by other jobs' tests). */
	static class Peer {
		final int uid;
		final String name;
		final Socket socket;
		final Writer out;
		final BlockingQueue<JSONObject> lines = new LinkedBlockingQueue<JSONObject>();
		private int nextId = 1;

		Peer(String account, String name) throws Exception {
			this.name = name;
			JSONObject user = TestEnv.api.account(account);
			uid = user.getInt("uid");
			socket = new Socket("127.0.0.1", Integer.parseInt(TestEnv.chat.getAddress().split(":")[1]));
			out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			Thread reader = new Thread(new Runnable() {
				public void run() {
					try {
						for (String line; (line = in.readLine()) != null; ) {
							lines.add(new JSONObject(line));
						}
					} catch (Exception e) {
						// closed
					}
				}
			});
			reader.setDaemon(true);
			reader.start();
			write(new JSONObject().put("op", "auth").put("uid", uid).put("token", user.getString("token")));
			assertTrue(next("auth").getBoolean("ok"));
		}

		JSONObject next(String op) throws Exception {
			JSONObject line = lines.poll(10, TimeUnit.SECONDS);
			assertTrue("nothing arrived", line != null);
			assertEquals(line.toString(), op, line.getString("op"));
			return line;
		}

		void send(int to, String text) throws Exception {
			String content = new JSONObject().put("type", 1).put("text", text).toString();
			write(new JSONObject().put("op", "send").put("id", nextId++).put("to", to).put("type", 1)
					.put("content", content).put("name", name).put("avatar", ""));
			next("ack");
		}

		private synchronized void write(JSONObject json) throws Exception {
			out.write(json + "\n");
			out.flush();
		}
	}
}
