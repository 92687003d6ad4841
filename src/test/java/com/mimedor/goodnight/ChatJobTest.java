/*
 * Drives the chat screen end to end under Robolectric. The app signs in through TestEnv as one
 * user, while a Peer opens a real socket to the chat server and speaks its newline-delimited JSON
 * protocol as a second user. Each test opens ChatActivity with open(), which keeps the controller
 * in a field so the screen can later be paused, stopped and destroyed. Assertions read the message
 * list through adapter(), row() and count(). Peer's reader thread queues every incoming line, so
 * next() can check the order of ops, and disconnect() tears down both sides after each test.
 */
package com.mimedor.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.ui.activity.ChannelShowActivity;
import com.mimedor.goodnight.ui.activity.GoodnightActivity;
import com.mimedor.goodnight.ui.chat.ChatActivity;
import com.mimedor.goodnight.ui.chat.ChatBaseActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Chat with another user: the app is user A, user B a raw socket on the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
	/**
	 * Set only by tests that create a Peer and null otherwise, which is why disconnect() checks
	 * it.
	 */
	private Peer peer;
	/**
	 * Controller of the most recently opened chat screen; open() overwrites it, so a test that
	 * still needs an earlier screen must copy it first.
	 */
	private ActivityController<ChatActivity> controller;

	@After
	public void disconnect() throws Exception {
		// Runs after every test, failed ones included, so the shared connection does not carry
		// into the next test; closing the peer socket also ends its reader thread.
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
		send(chat, "你好");
		assertEquals("", ((EditText) chat.findViewById(R.id.etInput)).getText().toString());
		// The sending spinner shows right away, before the peer has the message; the wait below
		// checks that it hides once delivery is confirmed.
		assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.pb_sending).getVisibility());
		// next() asserts that the very next line is a msg; its content field is itself a JSON
		// string, parsed on the following line.
		JSONObject got = peer.next("msg");
		assertEquals(me, got.getInt("from"));
		assertEquals("你好", new JSONObject(got.getString("content")).getString("text"));
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return row(chat, 0).findViewById(R.id.pb_sending).getVisibility() == View.GONE;
			}
		});
		((EditText) chat.findViewById(R.id.etInput)).setText("晚安");
		// Enter on the input is a second way to send; only the ACTION_DOWN event is dispatched.
		chat.findViewById(R.id.etInput).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("晚安", peer.body().getString("text"));

		// Peer.send returns only after the server's ack, so the message is with the server before
		// the wait starts.
		peer.send(me, "收到了");
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// Index 2 because rows 0 and 1 are the two messages this side sent.
				return count(chat) == 3 && TestEnv.texts(row(chat, 2)).contains("收到了");
			}
		});
		// While the chat screen is open the incoming message counts as read, so the message tab's
		// badge stays hidden.
		View badge = Ui.tabBadge(main, R.id.tab_message);
		assertEquals(View.GONE, badge.getVisibility());

		// With the screen destroyed, the nine messages below arrive unread, which is what makes
		// the badge appear.
		controller.pause().stop().destroy();
		for (int i = 1; i <= 9; i++) {
			peer.send(me, "在吗" + i);
		}
		Ui.awaitVisible(badge);
		main.findViewById(R.id.tab_message).performClick();
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// The conversation row joins the name, the last message and the unread count with
				// newlines: nine sends, the last being 在吗9, so the count is 9.
				return TestEnv.texts(main.getWindow().getDecorView()).contains("小B\n在吗9\n9\n");
			}
		});

		// opened again: the last ten messages, read; pulling down loads the two before them
		final ChatActivity again = open(peer.uid, "小B", "");
		// Idling runs the history load. The conversation now holds 12 messages (two sent, 收到了,
		// nine 在吗), so the last ten start at 收到了.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, count(again));
		assertTrue(TestEnv.texts(row(again, 0)).contains("收到了"));
		assertEquals(View.GONE, badge.getVisibility());
		// The two earlier messages, 你好 and 晚安, are prepended, giving 12 rows with 你好 at row 0.
		pull(again);
		rows(again, 12);
		assertTrue(TestEnv.texts(row(again, 0)).contains("你好"));
		// a long press offers 复制 and 删除
		ListView rows = ((PullToRefreshListView) again.findViewById(R.id.pull_refresh_chat_list)).getRefreshableView();
		// List positions include header rows, so getHeaderViewsCount() is the position of the
		// first message, 你好.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, rows.getHeaderViewsCount(), 0);
		// Item 1 of the dialog is 删除; removing 你好 leaves 11 rows with 晚安 first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(11, count(again));
		assertTrue(TestEnv.texts(row(again, 0)).contains("晚安"));

		// a second chat screen opens over this one, which then closes: what arrives still shows in the second
		ActivityController<ChatActivity> first = controller;
		final ChatActivity second = open(peer.uid, "小B", "");
		// The first screen is destroyed only after the second is open, so its teardown must not
		// stop messages from reaching the second.
		first.pause().stop().destroy();
		peer.send(me, "还在");
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// The newest message is in the last row.
				return TestEnv.texts(row(second, count(second) - 1)).contains("还在");
			}
		});
	}

	@Test
	public void signedOutUserCannotChatAndGetsWaitingMessagesOnSignIn() throws Exception {
		// Starts the servers without signing in, so there is no session.
		TestEnv.servers();
		Activity chat = open(1001, "x", "");
		assertTrue(chat.isFinishing());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		peer = new Peer("chat_d", "小D");
		// Sent before the recipient has signed in, so the server has to hold it; the badge after
		// sign-in shows it was delivered.
		peer.send(TestEnv.api.account("chat_c").getInt("uid"), "等你上线");
		MainActivity main = TestEnv.signIn("chat_c");
		Ui.awaitVisible(Ui.tabBadge(main, R.id.tab_message));
		// opened without its three extras
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("recv_id", 1001).putExtra("name", "x");
		// With no avatar extra the screen finishes with a different toast than in the signed-out
		// case.
		chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		assertTrue(chat.isFinishing());
		assertEquals("出错了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannedUserCannotSendAndBlankTextSendsNothing() throws Exception {
		TestEnv.servers();
		// The ban flag is set on the account before sign-in, so the session starts banned.
		TestEnv.api.account("chat_banned").put("ban", 1);
		TestEnv.signIn("chat_banned");
		peer = new Peer("chat_x", "小X");
		ChatActivity chat = open(peer.uid, "小X", "");
		// Text of spaces only shows no toast and sends nothing.
		send(chat, "   ");
		assertNull(ShadowToast.getLatestToast());
		send(chat, "放我出去");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("小黑屋"));
		// After the queued work settles, no row was added and the peer gets nothing within 300 ms.
		TestEnv.settle();
		assertEquals(0, count(chat));
		assertNull(peer.lines.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void aShowOrGoodnightGoesWithTheFirstMessageAndEachTypeDraws() throws Exception {
		int me = Integer.parseInt(UserSession.getInstance(TestEnv.signIn("chat_e")).getUid());
		peer = new Peer("chat_f", "小F");
		// from a show's message button in its channel
		int channel = TestEnv.api.addChannel(0, "月光频道", "", 1, true).getInt("id");
		TestEnv.api.addShow(peer.uid, channel, "月光", null, null, 0);
		final Activity shows = Robolectric.buildActivity(ChannelShowActivity.class,
				new Intent().putExtra("channel_id", channel).putExtra("channel_type", 1)).setup().get();
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// The message button belongs to a show row, so it exists only after the shows have
				// loaded.
				return shows.findViewById(R.id.img_msg_btn) != null;
			}
		});
		shows.findViewById(R.id.img_msg_btn).performClick();
		ChatActivity chat = TestEnv.next(shows, ChatActivity.class);
		View preview = chat.findViewById(R.id.layout_media_preview);
		assertTrue(TestEnv.texts(preview).startsWith("月光\n"));
		send(chat, "看看");
		JSONObject body = peer.body();
		// The first message carries the show as type 6 and the preview then hides.
		assertEquals(6, body.getInt("type"));
		assertEquals("月光", body.getJSONObject("show").getString("summary"));
		assertEquals(View.GONE, preview.getVisibility());
		assertTrue(TestEnv.texts(row(chat, 0)).contains("看看\n月光"));
		send(chat, "再说");
		// The show goes with the first message only; the next is plain type 1.
		assertEquals(1, peer.body().getInt("type"));

		// from a goodnight's 私信 button: it goes as type 7 to a recipient whose version (user_version_code) is
		// 30 or more, else as text
		int id = TestEnv.api.addGoodnight(peer.uid, me, "晚安", "up/1.amr").getInt("id");
		for (final int version : new int[] { 30, 20 }) {
			// Set before the goodnight screen opens, so the chat it starts loads this version.
			TestEnv.api.user(peer.uid).put("version_code", version);
			final Activity goodnight = Robolectric.buildActivity(GoodnightActivity.class,
					new Intent().putExtra("goodnight_id", id)).setup().get();
			TestEnv.await(new Callable<Boolean>() {
				public Boolean call() {
					return TestEnv.texts(goodnight.getWindow().getDecorView()).contains("用户" + peer.uid);
				}
			});
			goodnight.findViewById(R.id.btn_chat).performClick();
			final ChatActivity again = TestEnv.next(goodnight, ChatActivity.class);
			assertTrue(TestEnv.texts(again.findViewById(R.id.layout_media_preview)).startsWith("[晚安] 用户" + peer.uid));
			// Reading the private recvVersionCode lets the test send only after the recipient's
			// version has loaded, since the message type is chosen from it.
			final Field loaded = ChatBaseActivity.class.getDeclaredField("recvVersionCode");
			loaded.setAccessible(true);
			TestEnv.await(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return loaded.getInt(again) == version;
				}
			});
			send(again, "晚安呀");
			assertEquals(version == 30 ? 7 : 1, peer.body().getInt("type"));
			// Keeps the last chat, the one opened with version 20, for the incoming messages
			// below.
			chat = again;
		}

		// what the other side sends draws by its type: image, voice, template, goodnight, unknown
		String[] sent = { "{\"type\":2,\"image\":\"up/1.png\"}", "{\"type\":3,\"audio\":\"up/2.amr\",\"duration\":7}",
				"{\"type\":5,\"text\":\"模板\"}", "{\"type\":7,\"text\":\"晚安\",\"goodnight\":{\"summary\":\"[晚安] 小E\"}}",
				"{\"type\":42,\"text\":\"新东西\"}" };
		for (String content : sent) {
			peer.send(me, content);
		}
		// That chat has 看看, 再说 and two 晚安呀 (4 rows) plus the 5 incoming, 9 in all: row 4 is the
		// image, and rows 5 to 8 are voice, template, goodnight and unknown.
		rows(chat, 9);
		assertEquals(View.VISIBLE, row(chat, 4).findViewById(R.id.img_content).getVisibility());
		String drawn = "";
		for (int i = 5; i < 9; i++) {
			drawn += TestEnv.texts(row(chat, i));
		}
		// Voice shows its 7-second duration, and the unknown type 42 shows its text with a
		// version-too-low note.
		assertTrue(drawn, drawn.contains("7″\n") && drawn.contains("模板\n") && drawn.contains("晚安\n[晚安] 小E\n")
				&& drawn.contains("新东西 [版本太低"));
	}

	@Test
	public void voiceIsRecordedUploadedAndSent() throws Exception {
		TestEnv.signIn("chat_v");
		peer = new Peer("chat_w", "小W");
		final ChatActivity chat = open(peer.uid, "小W", "");
		final TextView record = (TextView) chat.findViewById(R.id.tv_record);
		record.performClick();
		// The second click stops a recording that has only just started, which is refused as too
		// short.
		record.performClick();
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		// A third click starts a new recording.
		record.performClick();
		// the microphone: Robolectric's recorder writes nothing
		Field recorder = ChatActivity.class.getDeclaredField("recorder");
		recorder.setAccessible(true);
		// Robolectric's recorder leaves the output file empty, so two bytes are written to it.
		Files.write(Paths.get(shadowOf((MediaRecorder) recorder.get(chat)).getOutputPath()), new byte[] { 35, 33 });
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the record label's timer has moved past zero seconds.
				return !record.getText().toString().equals("发送 0″");
			}
		});
		// This click stops and sends; the row's duration must match the duration sent.
		record.performClick();
		rows(chat, 1);
		JSONObject body = peer.body();
		assertEquals(3, body.getInt("type"));
		assertTrue(body.getInt("duration") >= 1 && body.getString("audio").length() > 0);
		assertEquals(body.getInt("duration") + "″\n", TestEnv.texts(row(chat, 0).findViewById(R.id.tv_duration)));
	}

	/**
	 * Passes an empty avatar; setup() takes the screen through create, start and resume.
	 */
	private ChatActivity open(int recvId, String name, String avatar) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("recv_id", recvId).putExtra("name", name).putExtra("avatar", avatar);
		controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		return controller.get();
	}

	/** Drags the chat list down from its top, as a finger would. */
	private static void pull(Activity chat) {
		PullToRefreshListView view = (PullToRefreshListView) chat.findViewById(R.id.pull_refresh_chat_list);
		// Scrolls to the top first, because a pull starts only there.
		view.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves from y=40 to 700 in 30-pixel steps, each event y milliseconds after the down; the
		// up comes at 800 ms, and an idle second lets the refresh run.
		for (int y = 40; y <= 700; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.etInput)).setText(text);
		chat.findViewById(R.id.tvSend).performClick();
	}

	private static ListAdapter adapter(Activity chat) {
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.pull_refresh_chat_list)).getRefreshableView();
		// The list wraps its adapter for header rows; the wrapped adapter's positions begin at the
		// first message.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static int count(Activity chat) {
		return adapter(chat).getCount();
	}

	/** Waits until the chat shows n rows. */
	private static void rows(final Activity chat, final int n) throws Exception {
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return count(chat) == n;
			}
		});
	}

	private static View row(Activity chat, int i) {
		// Builds a fresh view with no convertView, so the result reflects the current data, not a
		// recycled row.
		return adapter(chat).getView(i, null, (ViewGroup) chat.findViewById(R.id.pull_refresh_chat_list));
	}

	/** Another user, signed in to the chat stand-in over its JSON-line protocol (also used by other tests). */
	static class Peer {
		final int uid;
		final String name;
		final Socket socket;
		final Writer out;
		/**
		 * Filled by the reader thread and drained by next(), or polled directly as in the banned
		 * test.
		 */
		final BlockingQueue<JSONObject> lines = new LinkedBlockingQueue<JSONObject>();
		/**
		 * Each send gets the next id, starting at 1.
		 */
		private int nextId = 1;

		Peer(String account, String name) throws Exception {
			this.name = name;
			JSONObject user = TestEnv.api.account(account);
			uid = user.getInt("uid");
			// Only the port after the colon is used; the host is always loopback.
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
			// A daemon thread does not keep the JVM alive after the tests.
			reader.setDaemon(true);
			reader.start();
			write(new JSONObject().put("op", "auth").put("uid", uid).put("token", user.getString("token")));
			// The auth reply must be the first line received, before any other op.
			assertTrue(next("auth").getBoolean("ok"));
		}

		/** The content of the next message it gets. */
		JSONObject body() throws Exception {
			return new JSONObject(next("msg").getString("content"));
		}

		JSONObject next(String op) throws Exception {
			// Waits up to 10 seconds; a null fails with "nothing arrived".
			JSONObject line = lines.poll(10, TimeUnit.SECONDS);
			assertTrue("nothing arrived", line != null);
			assertEquals(line.toString(), op, line.getString("op"));
			return line;
		}

		/** Sends content as is: plain text, or a message body's JSON. */
		void send(int to, String content) throws Exception {
			// The envelope type is always 1, while content may itself be a message body's JSON.
			write(new JSONObject().put("op", "send").put("id", nextId++).put("to", to).put("type", 1)
					.put("content", content).put("name", name).put("avatar", ""));
			// Any other op arriving before the ack fails the test.
			next("ack");
		}

		/**
		 * Synchronized so writes from different threads do not interleave lines.
		 */
		private synchronized void write(JSONObject json) throws Exception {
			out.write(json + "\n");
			out.flush();
		}
	}
}
