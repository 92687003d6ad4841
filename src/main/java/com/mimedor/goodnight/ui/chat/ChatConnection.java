/*
 * Runs one background loop per sign-in that opens a socket to the chat server, sends the auth
 * line, then reads JSON lines until the stream ends. Acks and incoming messages are stored through
 * MessageDao, and screen handlers are told about them. Lines from send() go through write(), which
 * queues them in pending or hands them to one daemon writer thread. signedIn() installs the writer
 * and drains the queue once the server answers auth with ok. The field thread marks the current
 * loop, and each loop checks isCurrent() under the object lock before touching socket or writer,
 * so a stale loop exits without disturbing a newer one.
 */
package com.mimedor.goodnight.ui.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mimedor.goodnight.AvatarUrls;
import com.mimedor.goodnight.MfApplication;
import com.mimedor.goodnight.models.UserInfo;
import com.mimedor.goodnight.ui.FragmentMessage;
import com.mimedor.goodnight.ui.FragmentMine;
import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The chat connection: one TCP socket to the chat server, lines of JSON each way.
 * Client: {"op":"auth","uid","token"}; {"op":"send","id" (local row id),"to","type","content","name","avatar"}.
 * Server: {"op":"auth","ok"}; {"op":"ack","id"}; {"op":"msg","from","to","type","content","name","avatar","time"}.
 * Lines sent before the server accepted the sign-in wait and go out once it has; a dropped
 * connection is tried again every two seconds until disconnect().
 */
public class ChatConnection {
	private static final String TAG = ChatConnection.class.getSimpleName();
	/**
	 * Created lazily by getInstance(); every caller shares it, so there is one connection per
	 * process.
	 */
	private static ChatConnection instance;

	/**
	 * host, port, uid and token are the current loop's sign-in values; connect() compares them to
	 * skip a restart when nothing changed.
	 */
	private String host;
	private int port;
	private int uid;
	private String token;
	/**
	 * The loop thread that owns the connection; null after disconnect(). A loop whose thread is no
	 * longer this one stops and leaves shared state alone.
	 */
	private Thread thread;
	private Socket socket;
	/**
	 * Set only after the server accepts auth; while it is null, write() queues lines in pending.
	 */
	private Writer writer;
	/**
	 * Lines written before sign-in; disconnect() clears them, so queued sends are dropped when the
	 * connection is stopped.
	 */
	private final List<String> pending = new ArrayList<String>();
	/**
	 * A single thread, so lines reach the socket in the order write() was called; daemon, so it
	 * does not keep the process alive.
	 */
	private final ExecutorService writerThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "chat-writer");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized ChatConnection getInstance() {
		if (instance == null) {
			instance = new ChatConnection();
		}
		return instance;
	}

	/**
	 * Returns at once if a loop already runs with the same host, port, uid and token; otherwise it
	 * stops the old loop and starts a new one. Only the application context goes to the thread, so
	 * a screen passed in is not held.
	 */
	public synchronized void connect(final String host, final int port, final int uid, final String token, Context context) {
		final Context app = context.getApplicationContext();
		if (thread != null && host.equals(this.host) && port == this.port && uid == this.uid && token.equals(this.token)) {
			return;
		}
		// Clears thread first, so the old loop finds it is no longer current and exits once its
		// socket is closed.
		disconnect();
		this.host = host;
		this.port = port;
		this.uid = uid;
		this.token = token;
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				loop(Thread.currentThread(), app, host, port, uid, token);
			}
		}, "chat-connection");
		t.setDaemon(true);
		thread = t;
		t.start();
	}

	/**
	 * Closing the socket makes a blocked readLine in the loop throw, and the cleared thread makes
	 * that loop stop at its next isCurrent check.
	 */
	public synchronized void disconnect() {
		thread = null;
		writer = null;
		pending.clear();
		closeSocket();
	}

	/**
	 * Sends a message to recvId; its acknowledgement moves row localId to state 2.
	 */
	void send(String content, int recvId, int localId, int type) {
		// Name and avatar go with every message so the receiver can label the conversation; both
		// are empty strings when no user info is stored.
		UserInfo me = AvatarUrls.getUserInfo(MfApplication.getInstance());
		try {
			JSONObject json = new JSONObject().put("op", "send").put("id", localId).put("to", recvId)
					.put("type", type).put("content", content)
					.put("name", me == null ? "" : me.nickname).put("avatar", me == null ? "" : me.avatar);
			write(json.toString());
		} catch (JSONException e) {
			Logger.e(TAG, e.toString());
		}
	}

	/**
	 * Runs under the lock, so a line cannot slip in between signedIn() installing the writer and
	 * draining pending.
	 */
	private synchronized void write(final String line) {
		if (writer == null) {
			pending.add(line);
			return;
		}
		// Captured here because the field may be cleared before the task runs; a write to a closed
		// stream then only logs the IOException.
		final Writer out = writer;
		// Sockets are not written on the main thread; one writer thread keeps the order.
		writerThread.execute(new Runnable() {
			@Override
			public void run() {
				try {
					out.write(line + "\n");
					out.flush();
				} catch (IOException e) {
					Logger.e(TAG, e.toString());
				}
			}
		});
	}

	private synchronized boolean isCurrent(Thread t) {
		return thread == t;
	}

	private void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Logger.e(TAG, e.toString());
		}
		socket = null;
	}

	/**
	 * Each pass connects, signs in and reads until the stream ends or fails, then cleans up and
	 * waits two seconds before the next pass. It exits when self is no longer current or the sleep
	 * is interrupted.
	 */
	private void loop(Thread self, Context context, String host, int port, int uid, String token) {
		while (isCurrent(self)) {
			try {
				Socket s = new Socket(host, port);
				Writer out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
				// Checked again under the lock because disconnect() may have run while the socket
				// was connecting; storing it then would leave a socket nobody closes.
				synchronized (this) {
					if (!isCurrent(self)) {
						s.close();
						return;
					}
					socket = s;
				}
				// The auth line goes straight to out, not through write(), because writer stays
				// null until the server replies.
				out.write(new JSONObject().put("op", "auth").put("uid", uid).put("token", token) + "\n");
				out.flush();
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				String line;
				// A malformed line or a missing id throws out to the catch, which ends this pass
				// and leads to a reconnect.
				while ((line = in.readLine()) != null) {
					JSONObject json = new JSONObject(line);
					String op = json.optString("op");
					if ("auth".equals(op)) {
						// A refused sign-in stops retrying: disconnect() clears the state and this
						// thread returns instead of sleeping.
						if (!json.optBoolean("ok")) {
							Logger.e(TAG, "chat sign-in refused for " + uid);
							synchronized (this) {
								if (isCurrent(self)) {
									disconnect();
								}
							}
							return;
						}
						signedIn(self, out);
					} else if ("ack".equals(op)) {
						onAck(context, uid, json.getInt("id"));
					} else if ("msg".equals(op)) {
						onMessage(context, uid, json);
					}
				}
			} catch (Exception e) {
				Logger.e(TAG, e.toString());
			}
			// Only the current loop clears writer and socket, so an old loop cannot clear those of
			// a newer connection.
			synchronized (this) {
				if (isCurrent(self)) {
					writer = null;
					closeSocket();
				}
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Called from the loop thread on auth ok. Installs out as the writer and resubmits queued
	 * lines in their first order; because the lock is held, no new send can get ahead of them.
	 */
	private synchronized void signedIn(Thread self, Writer out) {
		if (!isCurrent(self)) {
			return;
		}
		writer = out;
		List<String> lines = new ArrayList<String>(pending);
		pending.clear();
		for (String line : lines) {
			write(line);
		}
	}

	/**
	 * Marks the row acknowledged (state 2) and tells the open chat, if any, with arg1 the row id
	 * and arg2 the new state.
	 */
	private static void onAck(Context context, int uid, int localId) {
		new MessageDao(context, uid).updateState(localId, 2);
		post(ChatBaseActivity.currentHandler, 2, localId, 2, null);
	}

	private static void onMessage(Context context, int uid, JSONObject json) {
		int from = json.optInt("from");
		ChatMessage msg = new ChatMessage();
		msg.setSendId(from);
		msg.setRecvId(uid);
		msg.setState(0);
		msg.setType(json.optInt("type"));
		msg.setContent(json.optString("content"));
		msg.setTime(json.optLong("time"));
		// Senders 100 and 101 get no chat_user row, because the empty name makes insert skip it;
		// they are counted in ChatUnreadCounter instead.
		boolean system = from == 100 || from == 101;
		String name = json.optString("name");
		// Falls back to the sender id as the name, so an unnamed sender still gets a conversation
		// row.
		msg.setId(new MessageDao(context, uid).insert(msg, system ? "" : name.length() > 0 ? name : String.valueOf(from),
				json.optString("avatar")));
		// A 101 notice also pings FragmentMine with what 1.
		if (system) {
			new ChatUnreadCounter(context, uid).increase(from);
			if (from == 101) {
				post(FragmentMine.handler, 1, 0, 0, null);
			}
		} else if (ChatBaseActivity.currentRecvId == from) {
			// Goes to the open chat only when that chat is with the sender.
			post(ChatBaseActivity.currentHandler, 1, 0, 0, msg);
		}
		// MainActivity gets what 2 for a notice and what 1 otherwise; the message list is always
		// told to refresh.
		post(MainActivity.handler, from == 101 ? 2 : 1, 0, 0, null);
		post(FragmentMessage.handler, 1, 0, 0, null);
	}

	/**
	 * A null handler is skipped, so the post is a no-op when no handler is set.
	 */
	private static void post(Handler handler, int what, int arg1, int arg2, Object obj) {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, arg1, arg2, obj));
		}
	}
}
