/*
 * Shares the two test servers through static fields and supplies the waiting that every test
 * needs. servers() starts them once and rewrites the session's API settings on each call. await()
 * pumps the main looper until a condition holds, because the HTTP answers arrive on other threads.
 * next() turns the last intent an activity started into a built screen, which lets tests chain
 * screens. signIn() combines these to take a new account through MainActivity and EntryActivity,
 * and texts() flattens a view tree into its visible text for assertions.
 */
package com.mimedor.goodnight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimedor.goodnight.server.ApiServer;
import com.mimedor.goodnight.server.ChatServer;
import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.util.UserSession;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the two stand-in servers once, points the app's server setting at them and signs users
 * in through the app's own start.
 */
public final class TestEnv {
	/**
	 * Null until servers() first runs, and set together with api.
	 */
	public static ChatServer chat;
	public static ApiServer api;

	private TestEnv() {
	}

	/** Starts the servers (once per run) and writes the API server's address and phone number key into the app's settings. */
	public static void servers() throws Exception {
		// Only api is tested because both are set in the same block. chat starts first because the
		// API server is given it.
		if (api == null) {
			chat = ChatServer.start();
			api = ApiServer.start(chat);
		}
		// These settings are written on every call, so a test that pointed the API URL elsewhere
		// restores it by calling servers() again.
		UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
		session.setApiUrl(api.getBaseUrl());
		session.setMobileKey(ApiServer.MOBILE_KEY);
	}

	/** Runs the main looper until the condition holds; the HTTP client answers from its own threads. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, 10 seconds from the first poll.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the queued main-thread work, including callbacks the HTTP threads posted,
			// before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline is checked after the condition, so a condition that holds on the last
			// poll still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The pause gives the background threads time to answer and post.
			Thread.sleep(20);
		}
	}

	/** Idles the main looper for a while, for requests whose answer changes nothing visible. */
	public static void settle() throws Exception {
		// The condition ignores app state, so settle always takes about 300 ms while keeping the
		// main looper running.
		final long end = System.currentTimeMillis() + 300;
		await(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** The next activity the given one started, built and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Robolectric removes the intent it returns, so a second call yields the next started
		// activity or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", intent != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		// The screen is built with the started intent so that its extras reach it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * A new user with this Weibo account opens the app and signs in on EntryActivity; returns the main
	 * screen that opens then.
	 */
	public static MainActivity signIn(String account) throws Exception {
		servers();
		System.setProperty("weibo.account", account);
		// The nickname equals the account name, which SignInJobTest checks against the server
		// record.
		System.setProperty("weibo.nickname", account);
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
		// A single idle is enough here because the test expects EntryActivity to be started
		// without waiting on a request.
		shadowOf(Looper.getMainLooper()).idle();
		final Activity entry = next(start.get(), com.mimedor.goodnight.ui.activity.EntryActivity.class);
		entry.findViewById(R.id.btn_weibo_login).performClick();
		// EntryActivity finishing marks the login answer as handled, and the main screen it
		// started is then read by next().
		await(new Callable<Boolean>() {
			public Boolean call() {
				return entry.isFinishing();
			}
		});
		return next(entry, MainActivity.class);
	}

	/** The texts a screen shows, one per line, in view order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Views that are invisible or gone are skipped with all their children, so only shown text
		// is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped so that the result holds no blank lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			// Children are visited depth first in child order, so the lines follow view order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
