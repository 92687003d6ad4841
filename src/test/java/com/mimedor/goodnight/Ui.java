/*
 * Collects the UI actions shared across the job tests. Taps idle the main looper once, while the
 * wait methods poll TestEnv.await until a toast, a finished screen or a visible view appears.
 * pullUp and the badge lookup reach into view internals, namely a private listener field and a
 * fixed child index. signInAnother and request act as a second user, either through the app after
 * wiping its stored sign-in or directly against the API server.
 */
package com.mimedor.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.util.UserSession;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What several tests do: tap, wait for a toast or a closed screen, pull a list up, act as another user. */
public final class Ui {
	private Ui() {
	}

	/** Taps the view and idles the main looper; returns the screen. */
	public static <T extends Activity> T click(T screen, int id) {
		screen.findViewById(id).performClick();
		// One idle runs only work already posted. Anything waiting on an HTTP answer needs one of
		// the await methods.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Taps the first view under root that shows this text; false when there is none. */
	public static boolean clickText(View root, String text) {
		// The search is depth first in child order, so when several views show the text the first
		// one found is tapped.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			root.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			return true;
		}
		// The instanceof check in the loop condition ends the loop at once for views that are not
		// groups.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (clickText(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	public static void awaitToast(final String text) throws Exception {
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared. An earlier toast with the same text passes at
				// once, which is why tests call ShadowToast.reset() before awaiting a repeat.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static void awaitFinishing(final Activity screen) throws Exception {
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	public static void awaitVisible(final View view) throws Exception {
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		});
	}

	/** The badge beside a tab of the main screen. */
	public static View tabBadge(Activity main, int tab) {
		// Expects each tab view's parent to hold the badge as its second child, at index 1.
		return ((ViewGroup) main.findViewById(tab).getParent()).getChildAt(1);
	}

	/** The user pulls the list up: only a list that pulls from its end lets them. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pullUp(Activity screen) throws Exception {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
		// The mode is checked first so that a list which cannot pull from its end fails here.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getMode());
		// The listener is private to the library, so it is read by reflection and called as the
		// end of a pull would call it.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(list)).onRefresh(list);
	}

	/** A user who signs in on another phone: no session and no stored Weibo sign-in. */
	public static MainActivity signInAnother(String account) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Without a session, the start shows EntryActivity again, which signIn expects.
		UserSession.getInstance(app).clear();
		// Clearing the Weibo SDK's preferences drops the stored token. Otherwise the previous user
		// would sign in silently and signIn would find no EntryActivity.
		app.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).edit().clear().commit();
		return TestEnv.signIn(account);
	}

	/** Another user's request (path with its query) to the API server, as their app sends it. */
	public static void request(String account, String path) throws Exception {
		JSONObject user = TestEnv.api.account(account);
		// The path must already carry a query, because uid and token are appended with &. For
		// example, a path of x?id=5 becomes x?id=5&uid=12&token=… for uid 12.
		InputStream in = new URL(TestEnv.api.getBaseUrl() + path + "&uid=" + user.getInt("uid") + "&token="
				+ user.getString("token")).openStream();
		// A request counts as accepted only when the body contains "status":1.
		assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"status\":1"));
		in.close();
	}
}
