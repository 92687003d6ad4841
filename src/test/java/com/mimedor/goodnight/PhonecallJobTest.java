/*
 * Walks the warm-call feature through two users and its error paths. The first test verifies a
 * number by SMS code, picks tomorrow at 07:05, submits and finds the request listed; a second user
 * dials it, and phone-state broadcasts plus main-looper time decide whether the call counts: 18 s
 * off hook is reported, hanging up first is not. The second test covers a rejected number, a wrong
 * code, the resend wait, an expired request inserted straight into the table, and closing a
 * request from one list while an older list still offers it. Helpers reach the list through the
 * discover tab and read rows through the adapter with header views skipped.
 */
package com.mimedor.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.ui.activity.PhonecallCreateActivity;
import com.mimedor.goodnight.ui.activity.PhonecallMineActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A warm call: a request made with a verified number, listed, called by another user and reported. */
@RunWith(RobolectricTestRunner.class)
public class PhonecallJobTest {

	@Before
	public void freshSmsHandlers() {
		// the SMS stand-in's handlers are static: screens of earlier tests are never destroyed here
		SMSSDK.unregisterAllEventHandler();
	}

	@Test
	public void requestIsCreatedListedCalledAndReported() throws Exception {
		PhonecallMineActivity list = openList(TestEnv.signIn("pc_owner"));
		PhonecallCreateActivity create = TestEnv.next(Ui.click(list, R.id.btnTopRightBtn), PhonecallCreateActivity.class);
		Ui.click(create, R.id.tv_country_code);
		// Tapping the country code only shows a notice; the prefix stays +86, as the saved number
		// confirms after submitting.
		assertEquals("当前仅支持中国大陆用户", ShadowToast.getTextOfLatestToast());
		type(create, R.id.edt_phone, "13800138000");
		Ui.click(create, R.id.btn_send_code);
		assertEquals("短信验证码已发送至手机", ShadowToast.getTextOfLatestToast());
		// Sending disables the button until the countdown ends.
		assertFalse(create.findViewById(R.id.btn_send_code).isClickable());
		// The code actually sent to that number is read back and typed.
		type(create, R.id.edt_code, SMSSDK.getSentCode("13800138000"));
		pickTime(create, "明天", 7, 5);
		assertEquals("明天 07:05", ((TextView) create.findViewById(R.id.tv_time)).getText().toString());
		type(create, R.id.edt_content, "叫我起床");
		// Submitting finishes the create screen and stores the verified number with its +86
		// prefix.
		Ui.awaitFinishing(Ui.click(create, R.id.btn_submit));
		assertEquals("+86-13800138000", AppPreferences.get(create, "mobile"));
		// A fresh list is started from the create screen and waited on until loaded.
		list = loaded(TestEnv.next(create, PhonecallMineActivity.class));
		String shown = TestEnv.texts(list.getWindow().getDecorView());
		assertTrue(shown, shown.contains("07:05") && shown.contains("叫我起床") && shown.contains("关闭"));
		// the verified number is kept: a new request needs no code, and changing it asks first
		create = TestEnv.next(Ui.click(list, R.id.btnTopRightBtn), PhonecallCreateActivity.class);
		assertEquals(View.GONE, create.findViewById(R.id.layout_verify).getVisibility());
		Ui.click(create, R.id.btn_send_code);
		assertTrue(ShadowDialog.getLatestDialog().isShowing()
				&& TestEnv.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要更改手机号？"));

		// another user dials it; the call lasts 17 s and is reported
		list = openList(Ui.signInAnother("pc_caller"));
		row(list, 0).findViewById(R.id.btn_call).performClick();
		// The call button dials the number through a tel: URI.
		assertEquals("tel:13800138000", shadowOf(list).getNextStartedActivity().getDataString());
		// Off hook starts the timing; 18 s of looper time passes the 17 s mark, so the report runs
		// and the server's calls count becomes 1.
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "13800138000");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(18));
		Ui.awaitToast("感谢你的温暖来电");
		assertEquals(1, TestEnv.api.table("phonecalls").get(0).optInt("calls"));
		// a call hung up before 17 s is not reported
		row(list, 0).findViewById(R.id.btn_call).performClick();
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "13800138000");
		// IDLE with no number ends the call early; the same 18 s then pass with nothing reported,
		// so calls stays 1.
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(18));
		TestEnv.settle();
		assertEquals(1, TestEnv.api.table("phonecalls").get(0).optInt("calls"));
	}

	@Test
	public void wrongCodeInvalidNumberAndClosedRequest() throws Exception {
		MainActivity main = TestEnv.signIn("pc_errors");
		PhonecallMineActivity list = openList(main);
		PhonecallCreateActivity create = TestEnv.next(Ui.click(list, R.id.btnTopRightBtn), PhonecallCreateActivity.class);
		// A ten-digit number starting with 2 is refused before any code is sent, and the button
		// stays usable.
		type(create, R.id.edt_phone, "2380013800");
		Ui.click(create, R.id.btn_send_code);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertNull(SMSSDK.getSentCode("2380013800"));
		assertTrue(create.findViewById(R.id.btn_send_code).isClickable());

		type(create, R.id.edt_phone, "13900139000");
		Ui.click(create, R.id.btn_send_code);
		String sent = SMSSDK.getSentCode("13900139000");
		// Types a code sure to differ from the one sent: 1111 if it was 0000, otherwise 0000.
		type(create, R.id.edt_code, sent.equals("0000") ? "1111" : "0000");
		pickTime(create, "每天", 22, 30);
		Ui.click(create, R.id.btn_submit);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A wrong code keeps the create screen open so the user can retry.
		assertFalse(create.isFinishing());
		// 60 s of looper time ends the resend countdown, making the button clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(create.findViewById(R.id.btn_send_code).isClickable());
		type(create, R.id.edt_code, sent);
		Ui.awaitFinishing(Ui.click(create, R.id.btn_submit));

		// This list is loaded before the expired request is inserted and before the close, so it
		// stays stale.
		PhonecallMineActivity stale = loaded(TestEnv.next(create, PhonecallMineActivity.class));
		// a request of another user whose day is past is listed as expired, close disabled
		long start = System.currentTimeMillis() / 1000 - 2 * 86400;
		// Inserted at index 1, after this user's request at 0; the id is 100000 plus the last
		// three digits of start, e.g. a start ending in 123 gives 100123.
		TestEnv.api.table("phonecalls").add(1, new JSONObject().put("id", 100000 + start % 1000).put("uid",
				TestEnv.api.account("pc_sleeper").getInt("uid")).put("phone", "13700137000").put("start", start));
		// A new list loads both rows, unlike stale.
		final PhonecallMineActivity fresh = openList(main);
		assertTrue(TestEnv.texts(row(fresh, 1)).contains("已过期"));
		assertFalse(row(fresh, 1).findViewById(R.id.btn_close).isEnabled());
		// one list closes the request; a list opened before still offers close and is refused
		row(fresh, 0).findViewById(R.id.btn_close).performClick();
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return TestEnv.texts(row(fresh, 0)).contains("已关闭");
			}
		});
		assertFalse(row(fresh, 0).findViewById(R.id.btn_close).isEnabled());
		assertEquals(1, TestEnv.api.table("phonecalls").get(0).optInt("is_end"));
		// stale never reloaded, so its close button is still offered; the server refuses and the
		// toast says the request is closed.
		row(stale, 0).findViewById(R.id.btn_close).performClick();
		Ui.awaitToast("该请求已关闭");
	}

	private static PhonecallMineActivity openList(MainActivity main) throws Exception {
		Ui.click(main, R.id.tab_discover);
		// Opens the discover tab first, then its phone-call entry, and returns the list once
		// loaded.
		return loaded(TestEnv.next(Ui.click(main, R.id.layout_phonecall), PhonecallMineActivity.class));
	}

	private static PhonecallMineActivity loaded(final PhonecallMineActivity list) throws Exception {
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// A non-null adapter is taken as the sign that the first load finished.
				return listView(list).getAdapter() != null;
			}
		});
		return list;
	}

	private static ListView listView(Activity list) {
		// The pull-to-refresh wrapper holds the ListView that has the adapter.
		return ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Row i as the list draws it. */
	private static View row(Activity screen, int i) {
		ListView view = listView(screen);
		// Adds the header count so i counts data rows only, because the list's adapter takes
		// positions that include headers.
		return view.getAdapter().getView(i + view.getHeaderViewsCount(), null, view);
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static void pickTime(Activity create, String day, int hour, int minute) {
		Ui.click(create, R.id.tv_time);
		// The time dialog first asks for the day by its label; the TimePickerDialog appears after
		// the looper idles.
		Ui.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), day);
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void phoneState(String state, String number) {
		// Sent to the application as the system phone-state broadcast; idling then runs the posted
		// receivers before returning.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
