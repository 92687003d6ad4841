package com.mimedor.goodnight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/** What several jobs' tests do on a screen: tap, wait for a toast or a closed screen, pull a list up. */
public final class Ui {
	private Ui() {
	}

	/** Taps the view and idles the main looper; returns the screen. */
	public static <T extends Activity> T click(T screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Taps the first view under root that shows this text; false when there is none. */
	public static boolean clickText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			root.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			return true;
		}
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
		return ((ViewGroup) main.findViewById(tab).getParent()).getChildAt(1);
	}

	/** The user pulls the list up: only a list that pulls from its end lets them. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pullUp(Activity screen) throws Exception {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getMode());
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(list)).onRefresh(list);
	}
}
