/*
 * Tests the discover tab against the local API server: a banner of each type opening its screen,
 * and channel creation with its success, refusal and signed-out cases. discover() signs in,
 * switches to the tab and idles the main looper so the tab's first load runs. createChannel()
 * fills the create form, submits it, waits for whichever toast answers and returns the screen, so
 * the caller can check whether it closed. Results are read from started Intents and toasts.
 */
package com.mimedor.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.mimedor.goodnight.server.ApiServer;
import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.ui.activity.ChannelCreateActivity;
import com.mimedor.goodnight.ui.activity.ChannelShowActivity;
import com.mimedor.goodnight.ui.activity.ChannelUserBookActivity;
import com.mimedor.goodnight.ui.activity.CommonWebActivity;
import com.mimedor.goodnight.ui.task.TaskSquareActivity;
import com.mimedor.goodnight.util.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The 发现 tab: its banners, and creating a channel that then shows among the user's own channels. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverChannelJobTest {

	private static MainActivity discover(String account) throws Exception {
		MainActivity main = TestEnv.signIn(account);
		main.findViewById(R.id.tab_discover).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static ChannelCreateActivity createChannel(Activity main, String name) throws Exception {
		main.findViewById(R.id.layout_create_channel).performClick();
		final ChannelCreateActivity create = TestEnv.next(main, ChannelCreateActivity.class);
		((EditText) create.findViewById(R.id.edt_channel_name)).setText(name);
		((EditText) create.findViewById(R.id.edt_channel_intro)).setText("简介");
		// Reset so the wait below sees this submission's toast, not one left from sign-in or an
		// earlier call.
		ShadowToast.reset();
		create.findViewById(R.id.btnTopRightBtn).performClick();
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return create;
	}

	@Test
	public void bannersOfTheThreeTypesOpenTheirScreens() throws Exception {
		TestEnv.servers();
		ApiServer api = TestEnv.api;
		JSONObject channel = api.addChannel(0, "横幅频道", "", 1, false);
		// Types 1, 2 and 3: the first targets the channel, the third carries a web page address.
		api.addBanner(1, "b1.png", "", channel.getInt("id"));
		api.addBanner(2, "b2.png", "", 0);
		api.addBanner(3, "b3.png", "http://example.invalid/page", 0);
		MainActivity main = discover("discover_viewer");
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_banner);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		// the seeded banners are the last three: bring them to the pager's current and side pages
		pager.setCurrentItem(pager.getCurrentItem() + api.table("banners").size() - 2, false);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> opened = new ArrayList<String>();
		// The pager keeps only the current and side pages as children, so three clicks reach the
		// three seeded banners.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			// Each call takes the next started Intent in order, so each click is matched with its
			// own screen.
			Intent intent = shadowOf(main).getNextStartedActivity();
			opened.add(intent.getComponent().getClassName() + " " + intent.getIntExtra("channel_id", 0) + " "
					+ intent.getStringExtra("key_url"));
		}
		// "null" is a missing key_url extra and 0 a missing channel_id, so each type's entry also
		// shows which extra it does not carry.
		assertTrue(opened.toString(), opened.contains(ChannelShowActivity.class.getName() + " " + channel.getInt("id") + " null")
				&& opened.contains(TaskSquareActivity.class.getName() + " 0 null")
				&& opened.contains(CommonWebActivity.class.getName() + " 0 http://example.invalid/page"));
	}

	@Test
	public void aCreatedChannelShowsAmongTheOwnChannels() throws Exception {
		MainActivity main = discover("discover_creator");
		ChannelCreateActivity create = createChannel(main, "新频道八");
		assertEquals(main.getString(R.string.create_channel_success), ShadowToast.getTextOfLatestToast());
		// Success closes the create screen.
		assertTrue(create.isFinishing());

		main.findViewById(R.id.tab_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The channel bar on the mine tab lists the user's own channels.
		main.findViewById(R.id.layout_channel_bar).performClick();
		final ChannelUserBookActivity own = TestEnv.next(main, ChannelUserBookActivity.class);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return TestEnv.texts(own.getWindow().getDecorView()).contains("新频道八");
			}
		});
	}

	@Test
	public void aRefusalShowsItsMsgAndASignedOutTapOpensNothing() throws Exception {
		MainActivity main = discover("discover_refused");
		createChannel(main, "重名频道");
		// The same name a second time is refused, and the screen stays open for editing.
		ChannelCreateActivity again = createChannel(main, "重名频道");
		assertEquals("频道名称已存在", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		// tapping outside the inputs takes the focus from them
		assertTrue(again.findViewById(R.id.edt_channel_name).requestFocus());
		// A click on the form's layout takes focus from the inputs.
		again.findViewById(R.id.layout_channel_create).performClick();
		assertFalse(again.findViewById(R.id.edt_channel_name).hasFocus());

		// With the session cleared, the create tap starts no screen and asks for sign-in.
		UserSession.getInstance(main).clear();
		main.findViewById(R.id.layout_create_channel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
