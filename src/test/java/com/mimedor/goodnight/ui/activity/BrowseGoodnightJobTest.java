/*
 * Tests the goodnight lists the way a user browses them: hot goodnights with paging and reload,
 * the received list with its unread badge and collected mark, and the toasts shown when requests
 * are refused or fail. The helpers at the end drive the pull-to-refresh view by calling its
 * private two-way listener through reflection. They wait for the view to leave its refreshing
 * state or for the adapter to hold a given number of goodnights. Rows are built fresh from the
 * adapter rather than taken from the screen.
 */
package com.mimedor.goodnight.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.TestEnv;
import com.mimedor.goodnight.Ui;
import com.mimedor.goodnight.models.Goodnight;
import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.util.UserSession;
import com.mimedor.goodnight.widget.BadgeView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseGoodnightJobTest {

	@Test
	public void hotGoodnightsPageUpAndReloadDownAndOpenACopy() throws Exception {
		MainActivity main = TestEnv.signIn("browse_reader");
		// This account is created only for its uid, and optInt returns 0 if the record has none.
		int author = TestEnv.api.account("browse_author").optInt("uid");
		// Eleven goodnights, one more than the first page holds. The list shows them newest first,
		// so the one numbered 11 comes first and the one numbered 1 comes last.
		for (int i = 1; i <= 11; i++) {
			TestEnv.api.addGoodnight(author, 0, "热门" + i, null);
		}
		Ui.click(main, R.id.tab_discover);
		main.findViewById(R.id.layout_hot_goodnight).performClick();
		HotGoodnightActivity hot = TestEnv.next(main, HotGoodnightActivity.class);
		// The first load holds 10 of the 11 goodnights, so the 11th is only on the next page.
		ListView list = await(hot, 10);
		assertEquals("热门11", item(list, 0).content);

		// down=false is a pull up, which loads the next page. The oldest goodnight then sits at
		// index 10.
		pull(hot, false);
		awaitEnded(hot);
		assertEquals("热门1", item(list, 10).content);
		// A pull down reloads from the start, and the list goes back to the 10 of the first page.
		pull(hot, true);
		awaitEnded(hot);
		await(hot, 10);

		// row() builds a new row from the adapter. Its avatar opens the author's profile by uid.
		row(list, 0).findViewById(R.id.img_avatar).performClick();
		Intent profile = shadowOf(hot).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(author, profile.getIntExtra("uid", 0));

		// performItemClick takes adapter positions, so the header count is added to index 0.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		GoodnightActivity detail = TestEnv.next(hot, GoodnightActivity.class);
		Goodnight shown = (Goodnight) detail.getIntent().getSerializableExtra("goodnight");
		assertEquals(item(list, 0).id, shown.id);
		// The detail screen receives a serialized copy: the same id but a different object.
		assertNotSame(item(list, 0), shown);
		hot.findViewById(R.id.ivTopLeftImg).performClick();
		assertTrue(hot.isFinishing());
	}

	@Test
	public void receivedGoodnightShowsItsBadgeUntilReadAndItsCollectedMark() throws Exception {
		MainActivity main = TestEnv.signIn("browse_recipient");
		int me = Integer.parseInt(UserSession.getInstance(main).getUid());
		int author = TestEnv.api.account("browse_sender").optInt("uid");
		TestEnv.api.addGoodnight(author, me, "给你的晚安", null);
		Ui.click(main, R.id.tab_mine);
		main.findViewById(R.id.layout_goodnight_received_bar).performClick();
		// The received-list screen is a kind of HotGoodnightActivity, so the same helpers drive
		// both.
		HotGoodnightActivity received = TestEnv.next(main, MyReceivedGoodnightActivity.class);
		ListView list = await(received, 1);
		View row = row(list, 0);
		assertTrue(TestEnv.texts(row).contains("用户" + author));
		// Unread: the badge shows and the collected mark is gone.
		assertEquals(View.VISIBLE, badge(row.findViewById(R.id.layout_wrap)).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.tv_collect).getVisibility());

		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		final GoodnightActivity detail = TestEnv.next(received, GoodnightActivity.class);
		// The later badge check relies on the detail screen having moved the goodnight to status
		// 2.
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return detail.goodnight.status == 2;
			}
		});
		detail.findViewById(R.id.btn_collect).performClick();
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return detail.goodnight.is_collect == 1;
			}
		});
		// A pull down reloads the list so the row reflects the read and collected state on the
		// server.
		pull(received, true);
		awaitEnded(received);
		row = row(await(received, 1), 0);
		assertEquals(View.GONE, badge(row.findViewById(R.id.layout_wrap)).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_collect).getVisibility());
	}

	@Test
	public void refusedAndFailedRequestsShowWhyAndEndThePull() throws Exception {
		MainActivity main = TestEnv.signIn("browse_revoked");
		// Changing the token in this server-side record makes the server refuse the token the app
		// still sends.
		JSONObject user = TestEnv.api.user(Integer.parseInt(UserSession.getInstance(main).getUid()));
		String token = user.getString("token");
		Ui.click(main, R.id.tab_mine);
		// Lets the mine tab's own requests finish before the token is revoked.
		TestEnv.settle();
		try {
			user.put("token", "revoked");
			main.findViewById(R.id.layout_goodnight_publish_bar).performClick();
			final HotGoodnightActivity mine = TestEnv.next(main, MyGoodnightActivity.class);
			// The first load of the list is refused with this text.
			Ui.awaitToast("登录已失效，请重新登录");
			// Reset so the pull below must show the text again rather than pass on the old toast.
			ShadowToast.reset();
			pull(mine, true);
			awaitEnded(mine);
			// Even a refused pull must end the refreshing state, or awaitEnded would time out.
			assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

			user.put("token", token);
			TestEnv.api.addGoodnight(user.getInt("uid"), 0, "我的晚安", null);
			pull(mine, true);
			awaitEnded(mine);
			assertEquals("我的晚安", item(await(mine, 1), 0).content);
			// Requests now go to a path under the base URL that answers with no success, so the
			// screen shows http_failure.
			UserSession.getInstance(main).setApiUrl(TestEnv.api.getBaseUrl() + "gone/");
			ShadowToast.reset();
			pull(mine, false);
			awaitEnded(mine);
			assertEquals(mine.getString(R.string.http_failure), ShadowToast.getTextOfLatestToast());
		} finally {
			// Both the token and the API URL are restored even after a failed assertion, because
			// the servers are shared with later tests.
			user.put("token", token);
			TestEnv.servers();
		}
	}

	private static PullToRefreshListView pullView(Activity screen) {
		return (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
	}

	/** A pull as the user's gesture ends it: the view refreshes and its listener is told. */
	@SuppressWarnings("unchecked")
	private static void pull(Activity activity, boolean down) throws Exception {
		PullToRefreshListView view = pullView(activity);
		// Puts the view into its refreshing state first, so isRefreshing() stays true until the
		// screen completes the refresh.
		view.setRefreshing(false);
		// mOnRefreshListener2 is the two-direction listener. It is private to the library, so it
		// is read by reflection.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field
				.get(view);
		if (down) {
			listener.onPullDownToRefresh(view);
		} else {
			listener.onPullUpToRefresh(view);
		}
	}

	private static void awaitEnded(final Activity activity) throws Exception {
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// The pull is over once the view has left the refreshing state set in pull().
				return !pullView(activity).isRefreshing();
			}
		});
	}

	/** Waits until the list holds this many goodnights. */
	static ListView await(Activity activity, final int count) throws Exception {
		final ListView list = pullView(activity).getRefreshableView();
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter count includes header and footer views. For example, a count of 12
				// with one header and one footer means 10 goodnights.
				return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
						- list.getFooterViewsCount() == count;
			}
		});
		return list;
	}

	static Goodnight item(ListView list, int index) {
		// Positions are offset by the header count, so index 0 is the first goodnight.
		return (Goodnight) list.getItemAtPosition(list.getHeaderViewsCount() + index);
	}

	private static View row(ListView list, int index) {
		// A null convertView makes the adapter build a new row, which is not the one shown on
		// screen.
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	/** The badge a BadgeView put beside its target. */
	static View badge(View target) {
		// The badge is searched among the target's siblings. An AssertionError is thrown when none
		// is found.
		ViewGroup frame = (ViewGroup) target.getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof BadgeView) {
				return frame.getChildAt(i);
			}
		}
		throw new AssertionError("no badge");
	}
}
