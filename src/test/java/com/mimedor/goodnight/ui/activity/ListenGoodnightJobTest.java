/*
 * Tests the goodnight detail screen, opened the way a push opens it: target_page 10 on
 * MainActivity with the goodnight's id. Audio plays through Robolectric's media player, which
 * knows the uploaded file only after its media info is registered. The tests toggle play and pause
 * and flip collecting in both directions. They also cover thanks, forwarding, reporting and
 * sharing, then the failure paths: a broken API URL, a repeated thanks, a deleted goodnight and a
 * card without audio. The open and collect helpers wait for the server's answer before the checks
 * continue.
 */
package com.mimedor.goodnight.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.TestEnv;
import com.mimedor.goodnight.Ui;
import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.util.UserSession;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ListenGoodnightJobTest {

	@Test
	public void fetchShowPlayStopCollectTwiceThankTwice() throws Exception {
		MainActivity main = TestEnv.signIn("listen_user");
		int author = TestEnv.api.account("listen_author").optInt("uid");
		// Stores the bytes on the API server and returns the path the goodnight refers to.
		String audio = TestEnv.api.putFile("night.amr", new byte[] { 1, 2, 3 });
		JSONObject seeded = TestEnv.api.addGoodnight(author, 0, "听我说晚安", audio);
		// Robolectric's media player plays only data sources registered like this. The key is the
		// session's audio path plus the file path, so it must match what the screen plays.
		// MediaInfo(60000, 0) gives a 60 second duration with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UserSession.getInstance(main).getAudioPath() + audio),
				new ShadowMediaPlayer.MediaInfo(60000, 0));

		final GoodnightActivity gn = open(main, seeded.getInt("id"));
		String shown = TestEnv.texts(gn.getWindow().getDecorView());
		assertTrue(shown, shown.contains("听我说晚安") && shown.contains("用户" + author));

		// The play and pause buttons swap and the indicator animates at once, without waiting on
		// the looper.
		gn.playButton.performClick();
		assertEquals(View.VISIBLE, gn.pauseButton.getVisibility());
		assertEquals(View.GONE, gn.playButton.getVisibility());
		assertTrue(indicator(gn).isRunning());
		final TextView progress = (TextView) gn.findViewById(R.id.tv_progress);
		// Waits until the progress text ends with the ″ mark and the player reports state 1, which
		// the pause below turns back to 0.
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getText().toString().endsWith("″") && gn.player.getState() == 1;
			}
		});
		gn.pauseButton.performClick();
		assertEquals(0, gn.player.getState());
		assertEquals(View.VISIBLE, gn.playButton.getVisibility());
		assertEquals(View.GONE, gn.pauseButton.getVisibility());
		assertFalse(indicator(gn).isRunning());

		// First tap collects and the second uncollects. Each must change the button text at once
		// and keep it after the server answers.
		collect(gn, 1, "已收藏");
		collect(gn, 0, "收藏");

		// Thanks goes to the server, then shows a toast, relabels the button and leaves a dialog,
		// which the negative button dismisses.
		gn.thanksButton.performClick();
		Ui.awaitToast("感谢已发送");
		assertEquals("已感谢", gn.thanksButton.getText().toString());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The second thanks is refused on the screen itself, because the toast is checked without
		// waiting.
		gn.thanksButton.performClick();
		assertEquals("已经感谢过了,你也可以发私信感谢哦", ShadowToast.getTextOfLatestToast());

		// Going back while playing must stop the player as well as finish the screen.
		gn.playButton.performClick();
		gn.findViewById(R.id.ivTopLeftImg).performClick();
		assertEquals(0, gn.player.getState());
		assertTrue(gn.isFinishing());
	}

	@Test
	public void forwardOnceReportAndShare() throws Exception {
		MainActivity main = TestEnv.signIn("listen_sharer");
		int author = TestEnv.api.account("listen_author3").optInt("uid");
		GoodnightActivity gn = open(main, TestEnv.api.addGoodnight(author, 0, "转给大家", null).getInt("id"));
		// The first forward waits on the server, while the second is refused at once on the
		// screen.
		gn.findViewById(R.id.btn_forward).performClick();
		Ui.awaitToast("转播成功，这条晚安得益于你的转播将温暖更多人");
		gn.findViewById(R.id.btn_forward).performClick();
		assertEquals("已经转播过了", ShadowToast.getTextOfLatestToast());

		gn.findViewById(R.id.btnTopRightBtn).performClick();
		// The report sheet's reasons are children of its first view, and the second one is tapped.
		ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) sheet.getChildAt(0)).getChildAt(1).performClick();
		Ui.awaitToast("举报成功，我们会尽快处理");
		// The report is stored as JSON holding the chosen reason.
		assertEquals("{\"reason\":\"人身攻击\"}", TestEnv.api.table("reports").get(0).getString("data"));

		gn.findViewById(R.id.btn_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.img_wechat_friends).performClick();
		// The started intent carries the actual share intent in EXTRA_INTENT, as a chooser does.
		Intent shared = shadowOf(gn).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("转给大家"));
	}

	@Test
	public void failedCollectRestoresSecondThanksIsRefusedDeletedAndCardRefuseToPlay() throws Exception {
		MainActivity main = TestEnv.signIn("listen_critic");
		int author = TestEnv.api.account("listen_author2").optInt("uid");
		// The audio path is neither uploaded nor registered with the media player.
		JSONObject seeded = TestEnv.api.addGoodnight(author, 0, "被举报的晚安", "up/gone.amr");
		GoodnightActivity gn = open(main, seeded.getInt("id"));
		// Collected while the server is reachable, so the offline screen starts with the collected
		// label.
		collect(gn, 1, "已收藏");
		try {
			UserSession.getInstance(main).setApiUrl(TestEnv.api.getBaseUrl() + "gone/");
			// A second detail screen is built from the goodnight already fetched. Its own fetch
			// fails against the broken URL.
			GoodnightActivity offline = Robolectric.buildActivity(GoodnightActivity.class,
					GoodnightActivity.newIntent(main, gn.goodnight)).setup().get();
			Ui.awaitToast(main.getString(R.string.http_failure));
			ShadowToast.reset();
			// The tap flips the label to uncollected at once, and the failed request then restores
			// the collected label.
			offline.collectButton.performClick();
			assertEquals("收藏", offline.collectButton.getText().toString());
			Ui.awaitToast(main.getString(R.string.http_failure));
			assertEquals("已收藏", offline.collectButton.getText().toString());
		} finally {
			// servers() restores the API URL for the steps below and for later tests.
			TestEnv.servers();
		}

		gn.thanksButton.performClick();
		Ui.awaitToast("感谢已发送");
		// A freshly opened screen does not know of the earlier thanks, so it is the server that
		// refuses it and thanksSent stays false.
		GoodnightActivity again = open(main, seeded.getInt("id"));
		again.thanksButton.performClick();
		Ui.awaitToast("你已经感谢过了");
		assertFalse(again.thanksSent);

		// g_status 0 on the seeded record makes the next fetch see a deleted goodnight, and the
		// play tap is refused.
		seeded.put("g_status", 0);
		GoodnightActivity deleted = open(main, seeded.getInt("id"));
		deleted.playButton.performClick();
		assertEquals("该晚安被多人举报，已经删除，无法播放", ShadowToast.getTextOfLatestToast());
		// Without an audio path the goodnight is a card, and playing it is refused with its own
		// toast.
		JSONObject card = TestEnv.api.addGoodnight(author, 0, "卡片晚安", null);
		GoodnightActivity cardOnly = open(main, card.getInt("id"));
		cardOnly.playButton.performClick();
		assertEquals("卡片晚安，没有语音，不能播放", ShadowToast.getTextOfLatestToast());
		// Neither refused tap may leave a player running. The sum is 0 when both states are 0.
		assertEquals(0, deleted.player.getState() + cardOnly.player.getState());
	}

	/** Opens a goodnight as a push does (target_page 10 with its id) and waits for it to be fetched. */
	private static GoodnightActivity open(MainActivity main, final int id) throws Exception {
		// target_page 10 with goodnight_id is the push route to the detail screen.
		Intent push = new Intent(main, MainActivity.class).putExtra("target_page", 10).putExtra("goodnight_id", id);
		MainActivity opened = Robolectric.buildActivity(MainActivity.class, push).setup().get();
		final GoodnightActivity gn = TestEnv.next(opened, GoodnightActivity.class);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// The goodnight's uid is filled only by the fetch, so a non-null uid means the
				// detail has loaded.
				return gn.goodnight.uid != null;
			}
		});
		return gn;
	}

	private static void collect(final GoodnightActivity gn, final int collected, String text) throws Exception {
		gn.collectButton.performClick();
		// The text is checked both right after the tap and after the server's answer, so a label
		// that reverted in between would fail.
		assertEquals(text, gn.collectButton.getText().toString());
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return gn.goodnight.is_collect == collected;
			}
		});
		assertEquals(text, gn.collectButton.getText().toString());
	}

	private static AnimationDrawable indicator(GoodnightActivity gn) {
		// The play indicator's drawable must be an AnimationDrawable, or the cast fails.
		return (AnimationDrawable) ((ImageView) gn.findViewById(R.id.img_audio_play)).getDrawable();
	}
}
