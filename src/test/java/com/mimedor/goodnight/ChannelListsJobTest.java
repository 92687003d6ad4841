/*
 * Robolectric tests of two pull-to-refresh channel lists, driven through the real screens against
 * the TestEnv API. Shared helpers find the list, wait until its adapter holds an exact row count,
 * and tap a row to capture the activity it starts. One test pages a channel's followers, one lists
 * a user's booked and owned channels, and one checks that bad intents or parameters are reported
 * by toast.
 */
package com.mimedor.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.ui.activity.ChannelShowActivity;
import com.mimedor.goodnight.ui.activity.ChannelUserBookActivity;
import com.mimedor.goodnight.ui.activity.ChannelUsersActivity;
import com.mimedor.goodnight.ui.activity.EditChannelActivity;
import com.mimedor.goodnight.ui.activity.ProfileActivity;
import com.mimedor.goodnight.util.ChannelLauncher;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A channel's followers (ChannelUsersActivity) and a user's booked and own channels (ChannelUserBookActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChannelListsJobTest {

	private static PullToRefreshListView list(Activity screen) {
		return (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
	}

	private static void awaitRows(final Activity screen, final int count) throws Exception {
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the count is exactly the expected value, so an overshoot never
				// satisfies the wait.
				return list(screen).getRefreshableView().getAdapter().getCount() == count;
			}
		});
	}

	private static Intent tapRow(Activity screen, int position) {
		ListView rows = list(screen).getRefreshableView();
		// Passes the position as the id as well; the started intent is removed from the shadow, so
		// each call sees only its own tap.
		rows.performItemClick(rows.getChildAt(position), position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void theOwnerPagesThroughTodaysFollowers() throws Exception {
		TestEnv.servers();
		int owner = TestEnv.api.account("lists_owner").getInt("uid");
		JSONObject channel = TestEnv.api.addChannel(owner, "十一频道", "", 1, false);
		// Three other accounts book the channel through the API, giving three followers for today.
		for (int i = 1; i <= 3; i++) {
			Ui.request("lists_fan" + i, "book_channel?channel_id=" + channel.getInt("id"));
		}
		// With pages of 2, the three followers need two loads, and a third pull finds no more
		// rows.
		TestEnv.api.pageSize = 2;
		// The finally block restores the page size of 10 for later tests, even when an assertion
		// fails.
		try {
			MainActivity main = TestEnv.signIn("lists_owner");
			ChannelLauncher.openChannel(main, channel.getInt("id"), 1);
			final Activity show = TestEnv.next(main, ChannelShowActivity.class);
			// Waits for the dropdown entry to become visible before opening the menu and tapping
			// it.
			TestEnv.await(new Callable<Boolean>() {
				public Boolean call() {
					return show.findViewById(R.id.tv_dropdown_to_detail).getVisibility() == android.view.View.VISIBLE;
				}
			});
			show.findViewById(R.id.btnTopRightBtn).performClick();
			show.findViewById(R.id.tv_dropdown_to_detail).performClick();
			Activity detail = TestEnv.next(show, EditChannelActivity.class);
			detail.findViewById(R.id.tv_today_users).performClick();
			Activity fans = TestEnv.next(detail, ChannelUsersActivity.class);
			assertEquals("今日新增关注用户", ((TextView) fans.findViewById(R.id.tvTopTitle)).getText().toString());
			// The first page holds 2 rows, and pulling up adds the third.
			awaitRows(fans, 2);
			Ui.pullUp(fans);
			awaitRows(fans, 3);
			Ui.pullUp(fans);
			// The last pull adds nothing, and the list must switch to DISABLED so no more pulls
			// are offered.
			TestEnv.await(new Callable<Boolean>() {
				public Boolean call() {
					return list(fans).getMode() == PullToRefreshBase.Mode.DISABLED;
				}
			});
			assertEquals(3, list(fans).getRefreshableView().getAdapter().getCount());
			// Idles the main looper so the rows are laid out and getChildAt can find row 0.
			shadowOf(Looper.getMainLooper()).idle();
			Intent profile = tapRow(fans, 0);
			assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
			// Row 0 must be lists_fan1, the first account to book.
			assertEquals(TestEnv.api.account("lists_fan1").getInt("uid"), profile.getIntExtra("uid", 0));
		} finally {
			TestEnv.api.pageSize = 10;
		}
	}

	@Test
	public void aUsersBookedAndOwnChannels() throws Exception {
		TestEnv.servers();
		int uid = TestEnv.api.account("lists_reader").getInt("uid");
		// The two channels the reader does not own have owner uid 0, and only the first of them
		// gets booked.
		JSONObject booked = TestEnv.api.addChannel(0, "十一已订", "", 1, false);
		TestEnv.api.addChannel(0, "十一未订", "", 1, false);
		TestEnv.api.addChannel(uid, "十一自己的", "", 1, false);
		Ui.request("lists_reader", "book_channel?channel_id=" + booked.getInt("id"));
		MainActivity main = TestEnv.signIn("lists_reader");
		// The booked-channels entry is on the discover tab; idling lets the tab switch finish
		// before the tap.
		main.findViewById(R.id.tab_discover).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.layout_book_channel).performClick();
		final Activity mine = TestEnv.next(main, ChannelUserBookActivity.class);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits on the screen text, because the booked channel's name appears only after
				// the load.
				return TestEnv.texts(mine.getWindow().getDecorView()).contains("十一已订");
			}
		});
		String shown = TestEnv.texts(mine.getWindow().getDecorView());
		// The message shows the whole screen text if the check fails; neither the unbooked channel
		// nor the reader's own channel may appear.
		assertTrue(shown, !shown.contains("十一未订") && !shown.contains("十一自己的"));
		Intent open = tapRow(mine, 0);
		assertEquals(ChannelShowActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(booked.getInt("id"), open.getIntExtra("channel_id", 0));

		// Built directly with newIntent(1, uid, title), this list must hold exactly the channel
		// the reader owns.
		final Activity own = Robolectric.buildActivity(ChannelUserBookActivity.class,
				ChannelUserBookActivity.newIntent(main, 1, uid, "我的频道")).setup().get();
		awaitRows(own, 1);
		assertTrue(TestEnv.texts(own.getWindow().getDecorView()).contains("十一自己的"));
	}

	@Test
	public void missingParamsAndMissingExtrasAreReported() throws Exception {
		// With no extras, the screen finishes at once and shows a generic error toast.
		Activity none = Robolectric.buildActivity(ChannelUsersActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChannelUsersActivity.class)).setup().get();
		assertTrue(none.isFinishing());
		assertEquals("出错了", ShadowToast.getTextOfLatestToast());

		MainActivity main = TestEnv.signIn("lists_params");
		// The values 10 and uid -1 must end in the op_params_invalid toast, which arrives later,
		// so the check polls for it.
		Robolectric.buildActivity(ChannelUserBookActivity.class,
				ChannelUserBookActivity.newIntent(main, 10, -1, "")).setup();
		final String invalid = main.getString(R.string.op_params_invalid);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return invalid.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
