/*
 * Drives the app's sign-in from the first start to the main screen, using TestEnv for the servers
 * and waiting and Ui for taps and badges. The first test signs in a new Weibo account and checks
 * the stored session against the server's account record. It then lights both tab badges through
 * the chat server, clears the session, and expects the stored Weibo token alone to sign in again.
 * The second test covers unable accounts and refused logins, and the third covers which
 * target_page extras open a screen.
 */
package com.mimedor.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mimedor.goodnight.auth.WeiboTokenStore;
import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.ui.activity.EntryActivity;
import com.mimedor.goodnight.ui.activity.NoticeActivity;
import com.mimedor.goodnight.ui.activity.UnableActivity;
import com.mimedor.goodnight.util.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

	@Test
	public void newUserSignsInAndTheStoredTokenSignsInAgain() throws Exception {
		// signIn returns the main screen that opens after EntryActivity finishes, so the session
		// is already written when the checks below run.
		final MainActivity main = TestEnv.signIn("signin_new");
		String shown = TestEnv.texts(main.getWindow().getDecorView());
		// The whole shown text is the assertion message, so a failure prints what the screen
		// actually displayed.
		assertTrue(shown, shown.contains("晚安") && shown.contains("消息") && shown.contains("发现") && shown.contains("我"));
		assertTrue(MfApplication.getInstance().isLoggedIn());
		JSONObject user = TestEnv.api.account("signin_new");
		UserSession session = UserSession.getInstance(main);
		assertEquals(user.getString("uid"), session.getUid());
		assertEquals(user.getString("token"), session.getToken());
		// The chat address and the image URL in the session come from the login answer. The image
		// URL is the API base URL with img/ appended.
		assertEquals(TestEnv.chat.getAddress(), session.getChatServer());
		assertEquals(TestEnv.api.getBaseUrl() + "img/", session.getImageUrl());
		// The token store keeps the weibo.account property that signIn set as the token's uid.
		assertEquals("signin_new", WeiboTokenStore.readToken(main).getUid());
		assertEquals("signin_new", user.getString("nickname"));
		// the chat is connected with the stored session: a system message (key 100) and a notice
		// (key 101) light the two badges
		TestEnv.chat.deliver(100, user.getInt("uid"), 1, "欢迎");
		// awaitVisible keeps idling the main looper until the badge shows, and fails after
		// TestEnv's 10 second deadline.
		Ui.awaitVisible(Ui.tabBadge(main, R.id.tab_message));
		// The notice's payload is itself JSON text carried inside the chat message.
		TestEnv.chat.deliver(101, user.getInt("uid"), 1, "{\"type\":1,\"content\":\"给你说了晚安\"}");
		Ui.awaitVisible(Ui.tabBadge(main, R.id.tab_mine));

		// the session is gone, the Weibo token stays: the next start signs in without EntryActivity
		session.clear();
		// setup() runs create, start and resume. The login request it sends is answered on HTTP
		// client threads, so the state is polled below.
		final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return MfApplication.getInstance().isLoggedIn();
			}
		});
		// No started activity proves that EntryActivity was skipped.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertFalse(again.isFinishing());
		// The session was cleared above, so a matching uid shows that the second sign-in wrote it
		// again.
		assertEquals(user.getString("uid"), session.getUid());
	}

	@Test
	public void unableOrRefusedSignInsGoNowhereElse() throws Exception {
		// signIn is not used here, so the servers must be started before the account record is
		// taken.
		TestEnv.servers();
		JSONObject user = TestEnv.api.account("signin_unable");
		// The checks below expect the server to answer from this same record. unable=1 with pass=1
		// leads to the unable_pass text.
		user.put("unable", 1).put("pass", 1);
		Activity entry = entry("signin_unable");
		// The entry screen finishes only after the login answer has been handled, and only then
		// does the next screen exist.
		Ui.awaitFinishing(entry);
		Activity unable = TestEnv.next(entry, UnableActivity.class);
		assertTrue(TestEnv.texts(unable.getWindow().getDecorView()).contains(unable.getString(R.string.unable_pass)));
		assertFalse(MfApplication.getInstance().isLoggedIn());

		// the stored token of an unable account: the start itself opens UnableActivity
		user.put("pass", 0);
		Activity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		Ui.awaitFinishing(start);
		unable = TestEnv.next(start, UnableActivity.class);
		assertTrue(TestEnv.texts(unable.getWindow().getDecorView()).contains(unable.getString(R.string.unable_account)));

		// a refused sign-in, at the start and on EntryActivity, shows the server's msg and stays there
		TestEnv.api.refuseLogin = "微博授权已过期";
		try {
			start = Robolectric.buildActivity(MainActivity.class).setup().get();
			Ui.awaitFinishing(start);
			assertEquals("微博授权已过期", ShadowToast.getTextOfLatestToast());
			entry = TestEnv.next(start, EntryActivity.class);
			// The start already showed the same toast. Without the reset, awaitToast would pass at
			// once on that old toast.
			ShadowToast.reset();
			entry.findViewById(R.id.btn_weibo_login).performClick();
			Ui.awaitToast("微博授权已过期");
			assertFalse(entry.isFinishing());
			assertNull(shadowOf(entry).getNextStartedActivity());
			assertFalse(MfApplication.getInstance().isLoggedIn());
		} finally {
			// Cleared even when an assertion fails, so the refusal never leaks into other tests.
			TestEnv.api.refuseLogin = null;
		}
	}

	@Test
	public void onlyKnownTargetPagesOpenAScreen() throws Exception {
		TestEnv.signIn("signin_target");
		// 7 is not a known target page, so the main screen must start nothing.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("target_page", 7)).setup();
		// Any start that depends on a request gets time to happen before nothing is asserted.
		TestEnv.settle();
		assertNull(shadowOf(main.get()).getNextStartedActivity());

		// newIntent delivers to the running screen. No idling follows, so the notice screen must
		// be started within that call.
		main.newIntent(new Intent().putExtra("target_page", 2).putExtra("notice_id", 5));
		Intent opened = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(NoticeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(5, opened.getIntExtra("notice_id", 0));
		// Page 0 opens nothing either.
		main.newIntent(new Intent().putExtra("target_page", 0));
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	/** A new user with this Weibo account opens the app and taps the Weibo button on EntryActivity. */
	private static Activity entry(String account) throws Exception {
		// The sign-in that follows is made with this account name.
		System.setProperty("weibo.account", account);
		Activity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		// settle rather than await, because the start changes nothing to poll on before
		// EntryActivity is started.
		TestEnv.settle();
		Activity entry = TestEnv.next(start, EntryActivity.class);
		entry.findViewById(R.id.btn_weibo_login).performClick();
		return entry;
	}
}
