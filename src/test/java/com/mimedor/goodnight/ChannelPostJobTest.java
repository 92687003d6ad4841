/*
 * Robolectric tests that open channel screens through ChannelLauncher against the TestEnv API,
 * then post, page, play audio and book. open signs in, launches the screen and waits for its
 * title. shows unwraps the list's HeaderViewListAdapter so the items can be read as ChannelShow.
 * post fills the input and taps send without waiting, so each test polls for the effect. The
 * checks read the shows adapter, the visible text, view visibility, toasts and the static
 * ChannelShowBaseActivity.currentHandler.
 */
package com.mimedor.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mimedor.goodnight.models.ChannelShow;
import com.mimedor.goodnight.ui.activity.ChannelShowActivity;
import com.mimedor.goodnight.ui.activity.ChannelShowAudioActivity;
import com.mimedor.goodnight.ui.activity.ChannelShowBaseActivity;
import com.mimedor.goodnight.util.BaseListAdapter;
import com.mimedor.goodnight.util.ChannelLauncher;
import com.mimedor.goodnight.util.UserSession;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Reading a channel's shows, posting in it (text and audio) and booking it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPostJobTest {

	private static <T extends Activity> T open(String account, JSONObject channel, Class<T> type) throws Exception {
		Activity main = TestEnv.signIn(account);
		// type must match the screen the launcher starts for the channel's type; in these tests,
		// type 1 opens ChannelShowActivity and type 3 opens ChannelShowAudioActivity.
		ChannelLauncher.openChannel(main, channel.getInt("id"), channel.getInt("type"));
		final T screen = TestEnv.next(main, type);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the title bar has text before handing the screen back.
				return ((TextView) screen.findViewById(R.id.tvTopTitle)).getText().length() > 0;
			}
		});
		return screen;
	}

	@SuppressWarnings("unchecked")
	private static BaseListAdapter<ChannelShow> shows(Activity screen) {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
		// ListView wraps its adapter in a HeaderViewListAdapter when headers or footers exist, so
		// the wrapped adapter is the one that holds the shows.
		return (BaseListAdapter<ChannelShow>) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter())
				.getWrappedAdapter();
	}

	private static void awaitShows(final Activity screen, final int count) throws Exception {
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return shows(screen).getCount() == count;
			}
		});
	}

	private static void post(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.edt_input)).setText(text);
		screen.findViewById(R.id.tv_send_btn).performClick();
	}

	@Test
	public void postedShowsAppearAndMorePagesLoad() throws Exception {
		TestEnv.servers();
		JSONObject channel = TestEnv.api.addChannel(0, "九号频道", "", 1, false);
		// Nine existing shows fit inside one page of 10.
		for (int i = 1; i <= 9; i++) {
			TestEnv.api.addShow(0, channel.getInt("id"), "旧的" + i, null, null, 0);
		}
		ChannelShowActivity screen = open("post_poster", channel, ChannelShowActivity.class);
		awaitShows(screen, 9);
		post(screen, "第一条");
		// The first post brings the count to 10, a full page.
		awaitShows(screen, 10);
		post(screen, "第二条");
		// After the second post the count stays at 10: the reload shows only the newest page, with
		// the new show first.
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return shows(screen).getCount() == 10 && "第二条".equals(shows(screen).getItem(0).content);
			}
		});
		assertEquals("第一条", shows(screen).getItem(1).content);
		assertTrue(TestEnv.texts(screen.getWindow().getDecorView()).contains("第二条"));
		Ui.pullUp(screen);
		// Pulling up loads the second page, which holds only the oldest show, giving 11 in all
		// with "旧的1" last.
		awaitShows(screen, 11);
		assertEquals("旧的1", shows(screen).getItem(10).content);
		// the keyboard opens (the window's visible part is half the screen) and closes: the list has shows
		View root = screen.getWindow().getDecorView();
		// Each pass lays the decor view out again at the new height and dispatches a global
		// layout, so the screen's layout listener sees the size change.
		for (int height : new int[] { root.getHeight() * 2, root.getHeight() }) {
			root.layout(0, 0, root.getWidth(), height);
			root.getViewTreeObserver().dispatchOnGlobalLayout();
		}
		// After the round trip, the empty view must stay hidden because shows are present.
		assertEquals(View.GONE, screen.findViewById(R.id.layout_empty).getVisibility());

		// a notice's link shows just its show, with no posting and no paging
		ChannelLauncher.openChannelShow(screen, channel.getInt("id"), 1, shows(screen).getItem(1).id);
		Activity one = TestEnv.next(screen, ChannelShowActivity.class);
		awaitShows(one, 1);
		assertEquals("第一条", shows(one).getItem(0).content);
		assertEquals(PullToRefreshBase.Mode.DISABLED, ((PullToRefreshListView) one.findViewById(R.id.pull_refresh_list)).getMode());
		assertEquals(View.GONE, one.findViewById(R.id.layout_base_panel).getVisibility());
		// the list it was opened over closes: the open one still gets the reloads
		new Instrumentation().callActivityOnDestroy(screen);
		// currentHandler is static and shared by the show screens, and destroying the older screen
		// must not clear it while the newer one is open.
		assertNotNull(ChannelShowBaseActivity.currentHandler);
	}

	@Test
	public void anAudioRecordingPostsWithItsDuration() throws Exception {
		TestEnv.servers();
		// Type 3 makes the launcher open the audio screen.
		JSONObject channel = TestEnv.api.addChannel(0, "九号语音", "", 3, false);
		final ChannelShowAudioActivity screen = open("post_audio", channel, ChannelShowAudioActivity.class);
		File audio = File.createTempFile("rec", ".amr");
		// Writes three bytes so the recording file is not empty.
		Files.write(audio.toPath(), new byte[] { 1, 2, 3 });
		Intent recording = new Intent().putExtra("audio", audio.getPath()).putExtra("duration", 7);
		// Hands the recording result to the screen directly, as request code 4 with RESULT_OK and
		// a duration of 7.
		shadowOf(screen).callOnActivityResult(4, Activity.RESULT_OK, recording);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_media_preview).getVisibility());
		post(screen, "听听");
		awaitShows(screen, 1);
		// The duration extra travels with the post and comes back in soundInfo.
		assertEquals(7, shows(screen).getItem(0).soundInfo.duration);
		assertEquals("听听", shows(screen).getItem(0).content);

		// tapping it plays it from the server: the row shows loading, then its play animation again
		String url = UserSession.getInstance(screen).getImageUrl() + shows(screen).getItem(0).soundInfo.audio;
		// The playback URL is the session's image base plus the show's audio path; registering it
		// gives a 7000 ms clip that becomes prepared after a 10 ms delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(7000, 10));
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Waits until a row with the audio layout is bound in the list.
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.findViewById(R.id.layout_audio) != null;
			}
		});
		list.findViewById(R.id.layout_audio).performClick();
		awaitShown(list, R.id.process_loading);
		// Advancing the clock 50 ms passes the 10 ms preparation delay, so the row can swap the
		// loading view for the play icon.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		awaitShown(list, R.id.img_audio_play);
	}

	private static void awaitShown(final View row, final int id) throws Exception {
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// findViewById returns the first matching view in the list, and that view must
				// exist, or this throws.
				return row.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void bookThenUnbook() throws Exception {
		TestEnv.servers();
		JSONObject channel = TestEnv.api.addChannel(0, "九号订阅", "", 1, false);
		final ChannelShowActivity screen = open("post_booker", channel, ChannelShowActivity.class);
		// An empty channel shows layout_empty once it has loaded, which marks the load as
		// finished.
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE;
			}
		});
		// Opens the dropdown so that the book button is shown.
		screen.findViewById(R.id.btnTopRightBtn).performClick();
		final TextView book = (TextView) screen.findViewById(R.id.btn_dropdown_channel_book);
		assertTrue(book.isShown());
		// Two taps: the first books the channel, and the button must relabel to cancel; the second
		// unbooks it, and the label must change back.
		for (final int label : new int[] { R.string.cancel_book_channel, R.string.book_channel }) {
			book.performClick();
			TestEnv.await(new Callable<Boolean>() {
				public Boolean call() {
					// contentEquals compares the string with the button's CharSequence text.
					return screen.getString(label).contentEquals(book.getText());
				}
			});
		}
		// The latest toast comes from the unbooking.
		assertEquals(screen.getString(R.string.cancel_book_channel_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badIntentsUnknownChannelsAndBannedUsersAreTurnedAway() throws Exception {
		// A channel id without a type must make the screen finish at once with the generic error
		// toast.
		Intent noType = new Intent(RuntimeEnvironment.getApplication(), ChannelShowActivity.class).putExtra("channel_id", 1);
		assertTrue(Robolectric.buildActivity(ChannelShowActivity.class, noType).setup().get().isFinishing());
		assertEquals("出错了", ShadowToast.getTextOfLatestToast());

		TestEnv.servers();
		// Sets ban to 1 on the account object the API returns, before the account signs in.
		TestEnv.api.account("post_banned").put("ban", 1);
		JSONObject channel = TestEnv.api.addChannel(0, "九号禁言", "", 1, false);
		Activity main = TestEnv.signIn("post_banned");
		// No channel has id 99999, so the screen must finish with channel_is_not_exist.
		ChannelLauncher.openChannel(main, 99999, 1);
		Activity lost = TestEnv.next(main, ChannelShowActivity.class);
		Ui.awaitFinishing(lost);
		assertEquals(lost.getString(R.string.channel_is_not_exist), ShadowToast.getTextOfLatestToast());

		ChannelLauncher.openChannel(main, channel.getInt("id"), 1);
		ChannelShowActivity screen = TestEnv.next(main, ChannelShowActivity.class);
		post(screen, "我想说话");
		// Lets the post request finish; the banned poster gets a refusal toast, and the list stays
		// empty.
		TestEnv.settle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("小黑屋"));
		assertEquals(0, shows(screen).getCount());
	}
}
