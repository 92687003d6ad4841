/*
 * Opens each screen that only an Intent reaches, using the click the app itself uses, then checks
 * its title and that the back arrow finishes it. tab() climbs to the tab's root under main_content
 * so lookups stay inside one tab, and click() clicks inside that root, idles the main looper and
 * returns the activity for chaining. plain() takes the next started screen, checks its title and
 * presses back. Each test seeds the API server before sign-in and waits on asynchronous loads with
 * TestEnv.await.
 */
package com.mimedor.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.ui.activity.AchievementActivity;
import com.mimedor.goodnight.ui.activity.ChannelSearchActivity;
import com.mimedor.goodnight.ui.activity.ChannelShowActivity;
import com.mimedor.goodnight.ui.activity.CommonWebActivity;
import com.mimedor.goodnight.ui.activity.MyRespondActivity;
import com.mimedor.goodnight.ui.activity.ProfileActivity;
import com.mimedor.goodnight.ui.activity.SearchToChatActivity;
import com.mimedor.goodnight.ui.activity.TouchGalleryActivity;
import com.mimedor.goodnight.ui.setting.SettingActivity;
import com.mimedor.goodnight.ui.task.TaskSquareActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens that only an Intent names, each opened by the click that opens it in the app. */
@RunWith(RobolectricTestRunner.class)
public class IntentScreensJobTest {

	@Test
	public void screensOfTheMineAndMessageTabs() throws Exception {
		TestEnv.servers();
		// Seeded before sign-in, so the mine tab and profile show the intro.
		TestEnv.api.account("scr_mine").put("intro", "今晚早睡").put("hd_avatar", "up/hd.png");
		final MainActivity main = TestEnv.signIn("scr_mine");
		Ui.click(main, R.id.tab_mine);
		View mine = tab(main, R.id.layout_user_bar);
		shows(mine, "今晚早睡");
		plain(click(mine, R.id.btnTopRightBtn, main), SettingActivity.class, "设置");
		plain(click(mine, R.id.layout_achievement_bar, main), AchievementActivity.class, "我的成就");
		plain(click(mine, R.id.layout_respond_bar, main), MyRespondActivity.class, "我的回应");

		ProfileActivity profile = TestEnv.next(click(mine, R.id.layout_user_bar, main), ProfileActivity.class);
		shows(profile.getWindow().getDecorView(), "今晚早睡");
		assertEquals("scr_mine", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
		back(profile);

		click(mine, R.id.img_avatar, main);
		// The avatar click opens a dialog whose 查看大图 item starts the gallery.
		Ui.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看大图");
		TouchGalleryActivity gallery = plain(main, TouchGalleryActivity.class, "头像");
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(2, gallery.getIntent().getIntExtra("key_type", 0));
		// The gallery's one item is the API base, then img/, then the stored path.
		assertEquals(TestEnv.api.getBaseUrl() + "img/up/hd.png",
				gallery.getIntent().getStringArrayListExtra("key_itemList").get(0));

		Ui.click(main, R.id.tab_message);
		plain(click(tab(main, R.id.layout_search), R.id.layout_search, main), SearchToChatActivity.class, "搜索");
	}

	@Test
	public void screensOfTheDiscoverTabAndAnUnknownProfile() throws Exception {
		TestEnv.servers();
		final JSONObject channel = TestEnv.api.addChannel(0, "晚安电台" + System.nanoTime(), "陪你入睡", 1, true);
		// The banner count before the two adds, so the new ones sit at first and first+1; with 3
		// already seeded they are 3 and 4.
		int first = TestEnv.api.table("banners").size();
		TestEnv.api.addBanner(2, "", "", 0);
		TestEnv.api.addBanner(3, "", TestEnv.api.getBaseUrl() + "about.html", 0);
		MainActivity main = TestEnv.signIn("scr_discover");
		Ui.click(main, R.id.tab_discover);
		final ViewPager banners = (ViewPager) main.findViewById(R.id.viewpager_banner);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return banners.getAdapter() != null;
			}
		});
		banner(banners, first);
		plain(main, TaskSquareActivity.class, "任务广场");
		banner(banners, first + 1);
		CommonWebActivity web = plain(main, CommonWebActivity.class, "晚安");
		assertEquals(TestEnv.api.getBaseUrl() + "about.html",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// The search screen is opened from the top-right button of the tab holding
		// layout_phonecall.
		ChannelSearchActivity search = TestEnv.next(click(tab(main, R.id.layout_phonecall), R.id.btnTopRightBtn, main),
				ChannelSearchActivity.class);
		final EditText keyword = (EditText) search.findViewById(R.id.edt_search);
		keyword.setText(channel.getString("title"));
		// Search runs on the keyboard's search action, not on each keystroke.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView results = (ListView) search.findViewById(R.id.listview_channels);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return results.getAdapter().getCount() == 1;
			}
		});
		assertTrue(TestEnv.texts(results.getAdapter().getView(0, null, results)).contains("陪你入睡"));
		// a channel with a show today counts it; its row, recycled for a channel with none, shows no count
		JSONObject busy = TestEnv.api.addChannel(0, "热闹电台" + System.nanoTime(), "", 1, false);
		// Owner 0, in this channel, dated today.
		TestEnv.api.addShow(0, busy.getInt("id"), "今天的", null, null, 0);
		View counted = searched(keyword, results, busy.getString("title"));
		assertEquals("1", ((TextView) counted.findViewById(R.id.tv_new_count)).getText().toString());
		searched(keyword, results, channel.getString("title"));
		// Passing the counted row as convertView checks that a channel with no shows clears the
		// count the row already showed.
		View recycled = results.getAdapter().getView(0, counted, results);
		assertEquals("", ((TextView) recycled.findViewById(R.id.tv_new_count)).getText().toString());
		results.performItemClick(null, 0, 0);
		final ChannelShowActivity shows = TestEnv.next(search, ChannelShowActivity.class);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return channel.getString("title").contentEquals(((TextView) shows.findViewById(R.id.tvTopTitle)).getText());
			}
		});
		// the system channel's owner is no user: the profile shows the server's msg
		shows(shows.findViewById(R.id.tv_dropdown_owner_name), "晚安");
		// The top-right button opens the dropdown that holds the owner's name.
		Ui.click(shows, R.id.btnTopRightBtn);
		ProfileActivity profile = TestEnv.next(Ui.click(shows, R.id.tv_dropdown_owner_name), ProfileActivity.class);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return "用户不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		back(profile);
	}

	/** Searches for a channel's title; returns the row that shows it. */
	private static View searched(EditText keyword, final ListView results, final String title) throws Exception {
		// The previous search's rows stay until the reply arrives, so the wait checks that row 0
		// shows this title.
		keyword.setText(title);
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return TestEnv.texts(results.getAdapter().getView(0, null, results)).contains(title);
			}
		});
		// A fresh view, built once the wait has seen the title.
		return results.getAdapter().getView(0, null, results);
	}

	private static void shows(final View view, final String text) throws Exception {
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return TestEnv.texts(view).contains(text);
			}
		});
	}

	/** The started screen: its title, and back closes it. */
	private static <T extends Activity> T plain(Activity from, Class<T> type, String title) {
		T screen = TestEnv.next(from, type);
		assertEquals(title, ((TextView) screen.findViewById(R.id.tvTopTitle)).getText().toString());
		// back() asserts that the screen is finishing.
		back(screen);
		return screen;
	}

	private static void back(Activity screen) {
		Ui.click(screen, R.id.ivTopLeftImg);
		assertTrue(screen.isFinishing());
	}

	/** The root of the main screen's tab that holds this view. */
	private static View tab(MainActivity main, int id) {
		View view = main.findViewById(id);
		// Stops at the child of main_content, which is the tab's root.
		while (((View) view.getParent()).getId() != R.id.main_content) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static <T extends Activity> T click(View root, int id, T screen) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the given activity, so the click can feed TestEnv.next or plain directly.
		return screen;
	}

	private static void banner(ViewPager pager, int index) {
		((View) pager.getAdapter().instantiateItem(pager, index)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
