/*
 * Exercises the actions on a show row inside a channel screen. open launches the channel through
 * ChannelLauncher and, through row, waits for the first list child that has a like button, so
 * every test starts on a bound row; confirm presses the positive button of the latest alert dialog
 * and drains the main looper. Tests cover like and unlike against the server's responds count, the
 * author's profile, sharing, reporting, recycled rows that must rebuild their menu, deleting one's
 * own shows until power runs out, an admin's delete, and a like after the server has stopped.
 */
package com.mimedor.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mimedor.goodnight.server.ApiServer;
import com.mimedor.goodnight.ui.activity.ChannelShowActivity;
import com.mimedor.goodnight.ui.activity.EarnPowerActivity;
import com.mimedor.goodnight.util.ChannelLauncher;
import com.mimedor.goodnight.util.UserSession;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Acting on a show in a channel's list: like, report, delete. */
@RunWith(RobolectricTestRunner.class)
public class ShowActionsJobTest {

	/** The channel's screen once its first show row is bound. */
	private static Activity open(Activity from, int channelId) throws Exception {
		ChannelLauncher.openChannel(from, channelId, 1);
		Activity screen = TestEnv.next(from, ChannelShowActivity.class);
		// Blocks until a show row is bound, so callers can use the list at once.
		row(screen);
		return screen;
	}

	/** The first show row on the screen, waiting for it. */
	private static View row(final Activity screen) throws Exception {
		// A one-element array lets the anonymous Callable hand the found row out.
		final View[] row = new View[1];
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
				for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
					// Children without a like button are skipped; the loop stops at the first one
					// that has it.
					row[0] = list.getChildAt(i).findViewById(R.id.img_like_btn) == null ? null : list.getChildAt(i);
				}
				return row[0] != null;
			}
		});
		return row[0];
	}

	private static void confirm() throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the click posted before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void likeThenUnlikeAndReport() throws Exception {
		TestEnv.servers();
		JSONObject channel = TestEnv.api.addChannel(0, "十号频道", "", 1, false);
		int author = TestEnv.api.account("show_poet").getInt("uid");
		// a vote show (type 4): its row binds as the text row does
		final JSONObject show = TestEnv.api.addShow(author, channel.getInt("id"), "一条发言", null, null, 0).put("type", 4);
		Activity screen = open(TestEnv.signIn("show_liker"), channel.getInt("id"));
		String texts = TestEnv.texts(row(screen));
		// The row opens with 用户 plus the author's uid on its own line, and the content appears as
		// a line of its own.
		assertTrue(texts, texts.startsWith("用户" + author + "\n") && texts.contains("\n一条发言\n"));
		final TextView loves = (TextView) row(screen).findViewById(R.id.tv_loves);
		// Two clicks: the first likes, count 1; the second unlikes, count 0. The label changes at
		// once, then the server's responds field is polled until it matches.
		for (final int count : new int[] { 1, 0 }) {
			row(screen).findViewById(R.id.img_like_btn).performClick();
			assertEquals(String.valueOf(count), loves.getText().toString());
			TestEnv.await(new Callable<Boolean>() {
				public Boolean call() {
					return show.optInt("responds") == count;
				}
			});
		}

		row(screen).findViewById(R.id.img_avatar).performClick();
		// The default -1 makes a missing uid extra fail the check.
		assertEquals(author, shadowOf(screen).getNextStartedActivity().getIntExtra("uid", -1));
		row(screen).findViewById(R.id.img_share_btn).performClick();
		// The share sheet's friends item starts a chooser whose EXTRA_INTENT carries the shared
		// text.
		ShadowDialog.getLatestDialog().findViewById(R.id.img_wechat_friends).performClick();
		Intent shared = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("一条发言"));

		row(screen).findViewById(R.id.layout_more_ctrl).performClick();
		Ui.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报：与本频道主题不相关");
		Ui.awaitToast("举报成功，我们会尽快处理");
		// New reports go to index 0, which the second report check below also relies on.
		JSONObject report = TestEnv.api.table("reports").get(0);
		assertEquals(show.getInt("id"), report.getInt("target_id"));
		assertTrue(report.getString("data").contains("与本频道主题不相关"));

		// a row of the liker's own channel, whose menu offers delete, recycled for this show: the menu reports
		JSONObject own = TestEnv.api.addChannel(TestEnv.api.account("show_liker").getInt("uid"), "十号自己的", "", 1, false);
		TestEnv.api.addShow(author, own.getInt("id"), "自己频道的", null, null, 0).put("type", 4);
		// The own channel is opened from the first screen; screen still refers to the first
		// channel.
		View ownRow = row(open(screen, own.getInt("id")));
		ownRow.findViewById(R.id.layout_more_ctrl).performClick();
		assertTrue(TestEnv.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("删除该内容(频道主权限)"));
		ShadowDialog.getLatestDialog().dismiss();
		// The first screen's wrapped adapter is used so that its show is bound into ownRow, whose
		// menu must then be built for that show rather than for the row's earlier one.
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The size before the click lets the wait below detect exactly one new report.
		final int reports = TestEnv.api.table("reports").size();
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, ownRow, list)
				.findViewById(R.id.layout_more_ctrl).performClick();
		Ui.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报：广告、色情内容");
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return TestEnv.api.table("reports").size() == reports + 1;
			}
		});
		// Index 0 again holds the newest report, and it targets the first channel's show.
		report = TestEnv.api.table("reports").get(0);
		assertEquals(show.getInt("id"), report.getInt("target_id"));
		assertTrue(report.getString("data").contains("广告、色情内容"));
	}

	@Test
	public void deletingOnesOwnShowAndRunningOutOfPower() throws Exception {
		TestEnv.servers();
		JSONObject user = TestEnv.api.account("show_author");
		JSONObject channel = TestEnv.api.addChannel(0, "十号删除", "", 1, false);
		TestEnv.api.addShow(user.getInt("uid"), channel.getInt("id"), "删不掉的", null, null, 0);
		TestEnv.api.addShow(user.getInt("uid"), channel.getInt("id"), "要删的", null, null, 0);
		Activity main = TestEnv.signIn("show_author");
		final Activity screen = open(main, channel.getInt("id"));
		View row = row(screen);
		// The author's own row hides the message button.
		assertEquals(View.GONE, row.findViewById(R.id.img_msg_btn).getVisibility());
		// Power 1 on the server lets the first delete succeed; the second attempt finds none left.
		user.put("power", 1);
		// The wait below expects 要删的, added last, to be the one removed, so it must be the first
		// row.
		row.findViewById(R.id.img_del_btn).performClick();
		confirm();
		Ui.awaitToast("删除成功");
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return !TestEnv.texts(list).contains("要删的") && TestEnv.texts(list).contains("删不掉的");
			}
		});

		row(screen).findViewById(R.id.img_del_btn).performClick();
		confirm();
		// The refusal is a new alert dialog; its text is matched because the confirm dialog before
		// it is an alert dialog too.
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing()
						&& TestEnv.texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("完成任务可以免费赚取能量");
			}
		});
		// Confirming the refusal starts the earn-power screen, which is then built from that
		// intent to check its content.
		confirm();
		Intent earn = shadowOf(screen).getNextStartedActivity();
		assertEquals(EarnPowerActivity.class.getName(), earn.getComponent().getClassName());
		assertTrue(TestEnv.texts(Robolectric.buildActivity(EarnPowerActivity.class, earn).setup().get()
				.getWindow().getDecorView()).contains("赚取能量"));
	}

	@Test
	public void anAdminDeletesFromTheMoreMenu() throws Exception {
		TestEnv.servers();
		// The admin flag is set on the server account before sign-in.
		TestEnv.api.account("show_admin").put("admin", 1);
		JSONObject channel = TestEnv.api.addChannel(0, "十号管理", "", 1, false);
		// The show's author is uid 0, not the admin, so the admin right is what allows the delete.
		TestEnv.api.addShow(0, channel.getInt("id"), "违规发言", null, null, 0);
		final Activity screen = open(TestEnv.signIn("show_admin"), channel.getInt("id"));
		row(screen).findViewById(R.id.layout_more_ctrl).performClick();
		Ui.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除该内容(公益管理员权限)");
		confirm();
		Ui.awaitToast("删除成功");
		// The show must be gone from the server table, not only from the list.
		for (JSONObject show : TestEnv.api.table("shows")) {
			assertTrue(!"违规发言".equals(show.optString("content")));
		}
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return !TestEnv.texts(screen.findViewById(R.id.pull_refresh_list)).contains("违规发言");
			}
		});
	}

	@Test
	public void aLikeThatCannotReachTheServerSaysSo() throws Exception {
		// A server of its own, so it can be stopped without touching TestEnv.api.
		ApiServer gone = ApiServer.start(null);
		// The session's API URL is switched to it before the screen is built from a plain intent.
		UserSession.getInstance(RuntimeEnvironment.getApplication()).setApiUrl(gone.getBaseUrl());
		JSONObject channel = gone.addChannel(0, "十号断网", "", 1, false);
		gone.addShow(0, channel.getInt("id"), "断网前", null, null, 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelShowActivity.class)
				.putExtra("channel_id", channel.getInt("id")).putExtra("channel_type", 1);
		Activity screen = Robolectric.buildActivity(ChannelShowActivity.class, intent).setup().get();
		View row = row(screen);
		// Stopped only after the row is bound, so the like request itself fails to connect.
		gone.stop();
		row.findViewById(R.id.img_like_btn).performClick();
		Ui.awaitToast("无法连接服务器，请检查网络连接");

		// the channel's info never came: tapping its owner's name in the dropdown opens nothing, Back closes it
		final Activity unknown = Robolectric.buildActivity(ChannelShowActivity.class, intent).setup().get();
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// With the server gone the screen falls back to its empty layout.
				return unknown.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE;
			}
		});
		View dropdown = unknown.findViewById(R.id.layout_channel_show_page_dropdown);
		// The top-right button opens the dropdown, and the owner name is then tapped inside it.
		Ui.click(Ui.click(unknown, R.id.btnTopRightBtn), R.id.tv_dropdown_owner_name);
		assertEquals(null, shadowOf(unknown).getNextStartedActivity());
		// The top-right button is pressed again, and the dropdown must be visible afterwards, so
		// Back has something to close.
		Ui.click(unknown, R.id.btnTopRightBtn);
		assertEquals(View.VISIBLE, dropdown.getVisibility());
		unknown.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, dropdown.getVisibility());
	}
}
