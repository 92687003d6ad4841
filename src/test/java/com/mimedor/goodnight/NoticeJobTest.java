/*
 * Checks the notice flow for one user: a channel and a show are seeded for notice_a, another
 * account likes the show and sends a goodnight, and the notice count on the 消息 tab reaches 2 while
 * the 我 tab shows a badge. Opening the notice list shows both entries and hides the 我 badge at
 * once, and the count is hidden once main resumes. Taps then lead from the goodnight's name to the
 * sender's profile and from the like row to the show in its channel, and a recycled row must lose
 * its earlier click target.
 */
package com.mimedor.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.ui.activity.ChannelShowActivity;
import com.mimedor.goodnight.ui.activity.NoticeActivity;
import com.mimedor.goodnight.ui.activity.ProfileActivity;
import com.mimedor.goodnight.ui.chat.ChatConnection;
import com.mimedor.goodnight.util.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Notices: another user's like and goodnight reach the signed-in user's notice list. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobTest {

	@After
	public void disconnect() {
		// ChatConnection is reached through getInstance and closed after the test.
		ChatConnection.getInstance().disconnect();
	}

	@Test
	public void likeGivesANoticeThatOpensTheShowAndClearsTheBadge() throws Exception {
		final MainActivity main = TestEnv.signIn("notice_a");
		int me = Integer.parseInt(UserSession.getInstance(main).getUid());
		JSONObject channel = TestEnv.api.addChannel(0, "晚安频道", "", 1, true);
		JSONObject show = TestEnv.api.addShow(me, channel.getInt("id"), "今晚的月亮", null, null, 0);
		JSONObject liker = TestEnv.api.account("notice_b");
		main.findViewById(R.id.tab_message).performClick();
		TestEnv.settle();
		// The like is requested as notice_b, while the goodnight is seeded straight into the
		// server with a voice file and no text.
		Ui.request("notice_b", "love_show?show_id=" + show.getInt("id"));
		TestEnv.api.addGoodnight(liker.getInt("uid"), me, "", "up/1.amr");
		final View count = main.findViewById(R.id.tv_notice_count);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// Two notices, the like and the goodnight, give a count of 2.
				return count.getVisibility() == View.VISIBLE && TestEnv.texts(count).equals("2\n");
			}
		});
		assertEquals(View.VISIBLE, Ui.tabBadge(main, R.id.tab_mine).getVisibility());

		main.findViewById(R.id.layout_notice).performClick();
		Instrumentation back = new Instrumentation();
		// main is paused by hand while the notice screen is open and resumed later, so the count
		// is checked only after the return.
		back.callActivityOnPause(main);
		Activity notices = TestEnv.next(main, NoticeActivity.class);
		TestEnv.settle();
		ListView list = (ListView) notices.findViewById(R.id.list_notice);
		View like = list.getChildAt(0);
		String shown = TestEnv.texts(like);
		assertTrue(shown, shown.contains(liker.getString("nickname")) && shown.contains("喜欢了你的发言")
				&& shown.contains("今晚的月亮"));
		View goodnight = list.getChildAt(1);
		assertTrue(TestEnv.texts(goodnight).contains("给你说了晚安"));
		// The voice goodnight has no text or picture, so both extra views are hidden.
		assertEquals(View.GONE, goodnight.findViewById(R.id.tv_extra_text).getVisibility());
		assertEquals(View.GONE, goodnight.findViewById(R.id.img_extra_picture).getVisibility());
		// The 我 badge is already gone while the list is shown, before main resumes.
		assertEquals(View.GONE, Ui.tabBadge(main, R.id.tab_mine).getVisibility());
		back.callActivityOnResume(main);
		TestEnv.settle();
		assertEquals(View.GONE, count.getVisibility());

		goodnight.findViewById(R.id.tv_name).performClick();
		Intent open = shadowOf(notices).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(liker.getInt("uid"), open.getIntExtra("uid", 0));
		like.performClick();
		open = shadowOf(notices).getNextStartedActivity();
		assertEquals(ChannelShowActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(channel.getInt("id"), open.getIntExtra("channel_id", 0));
		assertEquals(show.getInt("id"), open.getIntExtra("show_id", 0));

		// the like's row, recycled for the goodnight: tapping it opens nothing
		list.getAdapter().getView(1, like, list).performClick();
		// Rebinding must reset the row's click handling; a handler left over from the like would
		// start the show screen again.
		assertNull(shadowOf(notices).getNextStartedActivity());
	}
}
