/*
 * Tests posting a goodnight from PostGoodnightActivity to everyone and to one user through that
 * user's profile. Each send waits for its success toast and then checks that the send button is
 * disabled. The recipient then signs in afresh and finds the goodnight unread in the received
 * list, using BrowseGoodnightJobTest's helpers. The other tests cover sharing before sending,
 * which must save one goodnight and later send that same one, and a banned sender together with
 * the confirmation shown when closing unsent.
 */
package com.mimedor.goodnight.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.TestEnv;
import com.mimedor.goodnight.Ui;
import com.mimedor.goodnight.models.Goodnight;
import com.mimedor.goodnight.ui.MainActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendGoodnightJobTest {

	@Test
	public void postToTheWorldAndToOneUserWhoFindsItInTheReceivedList() throws Exception {
		// The recipient account is made before any sign-in, so the servers must be started here.
		TestEnv.servers();
		// The recipient's uid is needed later to open their profile.
		int recipient = TestEnv.api.account("send_recipient").optInt("uid");
		MainActivity main = TestEnv.signIn("send_sender");
		Ui.click(main, R.id.tab_discover);
		main.findViewById(R.id.layout_post_goodnight).performClick();
		PostGoodnightActivity world = TestEnv.next(main, PostGoodnightActivity.class);
		send(world, "晚安，世界", "发送成功，你的晚安已经飞向世界啦");
		assertEquals("√ 发送成功", world.sendButton.getText().toString());
		// After a success another tap must not post again, so the goodnight count stays the same.
		int count = TestEnv.api.table("goodnights").size();
		world.sendButton.performClick();
		TestEnv.settle();
		assertEquals(count, TestEnv.api.table("goodnights").size());
		// The checks take index 0 as the goodnight just posted.
		JSONObject posted = TestEnv.api.table("goodnights").get(0);
		// 3 is the same target type that PostGoodnightActivity.newIntent receives in the other
		// tests.
		assertEquals(3, posted.getInt("target_type"));
		assertEquals(1, posted.getInt("sent"));
		// After posting, the send time is kept in the user_session preferences.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user_session", Context.MODE_PRIVATE)
				.getInt("last_post_time", 0) > 0);
		// After a successful send, closing finishes at once without the confirmation seen in the
		// last test.
		world.findViewById(R.id.ivTopLeftImg).performClick();
		assertTrue(world.isFinishing());

		// The profile is opened with the recipient's uid, and its post button opens a post screen
		// addressed to them.
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
				new Intent(main, ProfileActivity.class).putExtra("uid", recipient)).setup().get();
		profile.findViewById(R.id.btn_post_goodnight).performClick();
		send(TestEnv.next(profile, PostGoodnightActivity.class), "晚安，你", "发送成功，今晚Ta会收到你的晚安啦");

		// Clears the sender's session and Weibo token, so the recipient signs in on EntryActivity
		// as a new start.
		final MainActivity theirs = Ui.signInAnother("send_recipient");
		Ui.click(theirs, R.id.tab_mine);
		final View bar = theirs.findViewById(R.id.layout_goodnight_received_bar);
		// The received bar's badge must show before the list is opened.
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return BrowseGoodnightJobTest.badge(bar).getVisibility() == View.VISIBLE;
			}
		});
		bar.performClick();
		ListView list = BrowseGoodnightJobTest.await(TestEnv.next(theirs, MyReceivedGoodnightActivity.class), 1);
		Goodnight received = BrowseGoodnightJobTest.item(list, 0);
		assertEquals("晚安，你", received.content);
		// Below status 2, the status the detail screen sets once read, so it is still unread.
		assertTrue(received.status < 2);
	}

	@Test
	public void sharingSavesItOnceAndSendingThenSendsTheSameGoodnight() throws Exception {
		MainActivity main = TestEnv.signIn("send_sharer");
		// Built directly with the same target type 3 as a post to everyone, with nothing else
		// passed.
		PostGoodnightActivity post = Robolectric.buildActivity(PostGoodnightActivity.class,
				PostGoodnightActivity.newIntent(main, 3, null)).setup().get();
		((EditText) post.findViewById(R.id.et_content)).setText("分享的晚安");
		int[] buttons = { R.id.btn_share_qzone, R.id.btn_share_qq_friend, R.id.btn_share_wx_timeline,
				R.id.btn_share_wx_friend };
		for (int button : buttons) {
			post.findViewById(button).performClick();
			// Sharing saves the goodnight over HTTP first, so the share intent is polled for
			// rather than read at once.
			Intent shared = awaitStarted(post).getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT),
					shared.getStringExtra(Intent.EXTRA_TEXT).contains("分享的晚安"));
		}
		// Sharing gave the goodnight its id. All four shares left one record, still unsent.
		int id = post.goodnight.id;
		assertEquals(0, TestEnv.api.table("goodnights").get(0).getInt("sent"));
		send(post, "分享的晚安", "发送成功，你的晚安已经飞向世界啦");
		JSONObject sent = TestEnv.api.table("goodnights").get(0);
		// Sending after sharing must mark that same record as sent rather than add a new one.
		assertEquals(id, sent.getInt("id"));
		assertEquals(1, sent.getInt("sent"));
	}

	@Test
	public void closingUnsentAsksFirstAndABannedUserIsRefused() throws Exception {
		TestEnv.servers();
		// The ban flag on the server record makes the send refused, with no record added.
		TestEnv.api.account("send_banned").put("ban", 1);
		MainActivity main = TestEnv.signIn("send_banned");
		PostGoodnightActivity post = Robolectric.buildActivity(PostGoodnightActivity.class,
				PostGoodnightActivity.newIntent(main, 3, null)).setup().get();
		((EditText) post.findViewById(R.id.et_content)).setText("晚安");
		int count = TestEnv.api.table("goodnights").size();
		post.sendButton.performClick();
		TestEnv.settle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("抱歉，你目前还被关在小黑屋"));
		assertEquals(count, TestEnv.api.table("goodnights").size());
		// The refusal leaves the screen unposted, which makes closing ask first.
		assertFalse(post.posted);

		post.findViewById(R.id.ivTopLeftImg).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("晚安还未发送，确定要关闭？", shadowOf(ask).getMessage().toString());
		// The dialog alone must not finish the screen. Only its positive button does.
		assertFalse(post.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.settle();
		assertTrue(post.isFinishing());
		// Closing plays the slide-down close animation.
		assertEquals(R.anim.activity_up_close, shadowOf(post).getPendingTransitionEnterAnimationResourceId());
	}

	/** Types the content, sends, and waits for the toast of its target. */
	private static void send(final PostGoodnightActivity post, String content, final String toast) throws Exception {
		((EditText) post.findViewById(R.id.et_content)).setText(content);
		// The toast shows only after the server answers, so it is polled for.
		post.sendButton.performClick();
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After a successful send the button is no longer clickable, which is what stops a second
		// post.
		assertFalse(post.sendButton.isClickable());
	}

	private static Intent awaitStarted(final Activity activity) throws Exception {
		// A one-element array, because the anonymous Callable cannot assign a local.
		// getNextStartedActivity removes what it returns, so the intent must be kept on the poll
		// that finds it.
		final Intent[] started = new Intent[1];
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}
}
