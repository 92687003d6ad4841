/*
 * Robolectric end-to-end tests of alarms. They drive MainActivity and SetAlarmActivity through
 * taps against the TestEnv API server, then check that the list text, the server's alarms table,
 * the alarms AlarmLoader returns and the shadow AlarmManager all agree. The helpers add or edit an
 * alarm by filling the edit screen and passing its result back to MainActivity by hand, and delete
 * a row through its long-click confirm dialog. The server table may hold other tests' rows, so
 * lookups filter by uid or id.
 */
package com.mimedor.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.mimedor.goodnight.models.Alarm;
import com.mimedor.goodnight.models.SimpleUser;
import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.ui.activity.ProfileActivity;
import com.mimedor.goodnight.ui.activity.SetAlarmActivity;
import com.mimedor.goodnight.util.AlarmLoader;
import com.mimedor.goodnight.util.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AlarmJobTest {

	@Test
	public void addTwoAlarmsSwitchOneOffDeleteTheOther() throws Exception {
		TestEnv.servers();
		JSONObject sleeper = TestEnv.api.account("alarm_sleeper");
		// Seeds a 23:00 alarm with status 1 for a second account, so that account shows up in the
		// list of users with alarms.
		TestEnv.api.table("alarms").add(new JSONObject().put("id", 9001).put("uid", sleeper.getInt("uid"))
				.put("hour", 23).put("minute", 0).put("status", 1));
		final MainActivity main = TestEnv.signIn("alarm_user");
		// The first sign-in shows a guide dialog, and tapping its button must record the guide as
		// shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.img_gotit).performClick();
		assertEquals(1, UserSession.getInstance(main).getGuideShown());
		final AdapterView<?> sleepers = (AdapterView<?>) main.findViewById(R.id.userToAlarmList);
		// The sleepers list loads asynchronously, so the test waits until it has rows before
		// searching them.
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return sleepers.getAdapter() != null && sleepers.getAdapter().getCount() > 0;
			}
		});
		// the soonest to ring comes first; other tests' users may be listed too
		int at = 0;
		// Assumes the seeded account is listed somewhere; uids are compared as strings.
		while (!((SimpleUser) sleepers.getItemAtPosition(at)).uid.equals(sleeper.getString("uid"))) {
			at++;
		}
		// getNextStartedActivity removes the recorded intent, so it reflects this tap alone.
		sleepers.performItemClick(sleepers.getChildAt(at), at, 0);
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(sleeper.getInt("uid"), profile.getIntExtra("uid", 0));

		// 0x1f is binary 0011111, which checks boxes 0 to 4, Monday to Friday; days 0 checks no
		// box. The last argument is the gender radio's child index.
		addAlarm(main, 7, 5, 0x1f, 1);
		addAlarm(main, 22, 30, 0, 2);
		// The expected text lists each row's time followed by its day label, in list order.
		String shown = TestEnv.texts(main.findViewById(R.id.alarmList));
		assertEquals("07:05\n工作日\n22:30\n只响一次\n", shown);
		assertEquals(2, mine(main).size());
		// Both alarms are registered with the system alarm service.
		assertEquals(2, scheduled(main).getScheduledAlarms().size());

		final ListView list = (ListView) main.findViewById(R.id.alarmList);
		// Row 1 was saved with gender index 2, so its icon must be alarm_female.
		assertEquals(R.drawable.alarm_female, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.img_gender))
				.getDrawable()).getCreatedFromResId());
		// tapping one edits it: 22:30 becomes 21:45 on Saturdays and Sundays
		list.performItemClick(list.getChildAt(1), 1, 0);
		// 0x60 sets bits 5 and 6, Saturday and Sunday; the request being edited is the one the row
		// tap above started.
		setAlarm(main, shadowOf(main).getNextStartedActivityForResult().intent, 21, 45, 0x60, 1);
		assertEquals("07:05\n工作日\n21:45\n周末\n", TestEnv.texts(list));
		// serverDbId links the loaded alarm to its row in the server table.
		assertEquals(45, server(alarms(main).get(1).serverDbId).getInt("minute"));
		// Editing updates in place, so there are still two server rows and two scheduled alarms.
		assertEquals(2, mine(main).size());
		assertEquals(2, scheduled(main).getScheduledAlarms().size());

		// Switching off the first alarm must reach the loaded alarm, the server row, the checkbox
		// and the alarm service.
		list.getChildAt(0).findViewById(R.id.cbx_switch_btn).performClick();
		final Alarm early = alarms(main).get(0);
		// The switch is saved asynchronously, so the test waits for the loaded status to become 0.
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return alarms(main).get(0).status == 0;
			}
		});
		assertEquals(0, server(early.serverDbId).getInt("status"));
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cbx_switch_btn)).isChecked());
		// Only the 21:45 alarm, still switched on, stays scheduled.
		assertEquals(1, scheduled(main).getScheduledAlarms().size());

		// Keeps the alarm before deleting it, so its server id can still be checked afterwards.
		Alarm late = alarms(main).get(1);
		deleteRow(list, 1);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return mine(main).size() == 1;
			}
		});
		assertEquals(early.serverDbId, mine(main).get(0).getInt("id"));
		assertEquals(1, alarms(main).size());
		assertEquals("07:05\n工作日\n", TestEnv.texts(list));
		assertTrue(server(late.serverDbId) == null);
		// The one remaining alarm is switched off, so nothing is scheduled at all.
		assertEquals(0, scheduled(main).getScheduledAlarms().size());
	}

	@Test
	public void failedOrRefusedDeletesTellWhy() throws Exception {
		MainActivity main = TestEnv.signIn("alarm_errors");
		ShadowDialog.getLatestDialog().findViewById(R.id.img_gotit).performClick();
		addAlarm(main, 6, 0, 0, 0);
		addAlarm(main, 8, 0, 0, 0);
		Alarm gone = alarms(main).get(0);
		// Removes the first alarm only from the server, so the app still lists it.
		TestEnv.api.table("alarms").remove(server(gone.serverDbId));

		// the server cannot be reached
		UserSession session = UserSession.getInstance(main);
		String url = session.getApiUrl();
		// The extra path segment makes every request miss; the activity is rebuilt so that it
		// works with the changed URL.
		session.setApiUrl(url + "gone/");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse("the guide shows once", ShadowDialog.getLatestDialog().isShowing());
		// Row 1 is the 08:00 alarm, and its failed delete must show the generic HTTP failure
		// toast.
		deleteRow((ListView) main.findViewById(R.id.alarmList), 1);
		Ui.awaitToast(main.getString(R.string.http_failure));

		// the server refuses: it has no such alarm
		session.setApiUrl(url);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		deleteRow((ListView) main.findViewById(R.id.alarmList), 0);
		Ui.awaitToast("内容不存在");
	}

	/**
	 * The top-right button starts SetAlarmActivity for a result, and that recorded request is
	 * reused to build the edit screen.
	 */
	private static void addAlarm(MainActivity main, int hour, int minute, int days, int gender) throws Exception {
		main.findViewById(R.id.btnTopRightBtn).performClick();
		setAlarm(main, shadowOf(main).getNextStartedActivityForResult().intent, hour, minute, days, gender);
	}

	/** Sets time, days (bits from Monday) and gender on SetAlarmActivity, saves, and returns. */
	private static void setAlarm(MainActivity main, Intent request, int hour, int minute, int days, int gender)
			throws Exception {
		// The edit screen is built from the request intent, as the app would launch it.
		SetAlarmActivity set = Robolectric.buildActivity(SetAlarmActivity.class, request).setup().get();
		TimePicker time = (TimePicker) set.findViewById(R.id.time_picker);
		time.setCurrentHour(hour);
		time.setCurrentMinute(minute);
		// Bit i of days sets checkbox i in layout_days, so 0x60 leaves boxes 0 to 4 clear and
		// checks 5 and 6.
		for (int i = 0; i < 7; i++) {
			((CheckBox) ((android.view.ViewGroup) set.findViewById(R.id.layout_days)).getChildAt(i))
					.setChecked((days & 1 << i) != 0);
		}
		RadioGroup genders = (RadioGroup) set.findViewById(R.id.rg_gender);
		genders.check(genders.getChildAt(gender).getId());
		set.findViewById(R.id.btnTopRightBtn).performClick();
		// Waits until the save tap has finished the edit screen.
		Ui.awaitFinishing(set);
		// The two activities are built separately, so the result code is handed to MainActivity
		// explicitly, with null data.
		shadowOf(main).receiveResult(request, shadowOf(set).getResultCode(), null);
		TestEnv.settle();
	}

	private static void deleteRow(ListView list, int position) {
		// Calls the long-click listener directly with the row's view, then confirms the dialog it
		// opens.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
		// Assumes the long click opened an AlertDialog that is now the latest dialog.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static List<Alarm> alarms(Context context) {
		// Loads the alarms for the signed-in uid, which the session holds as a numeric string.
		return new AlarmLoader(context, Integer.parseInt(UserSession.getInstance(context).getUid())).getAlarms();
	}

	private static List<JSONObject> mine(Context context) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject alarm : TestEnv.api.table("alarms")) {
			// Server uids are ints and the session uid is a string, so the int is turned into a
			// string to compare.
			if (String.valueOf(alarm.optInt("uid")).equals(UserSession.getInstance(context).getUid())) {
				mine.add(alarm);
			}
		}
		return mine;
	}

	private static JSONObject server(int id) {
		for (JSONObject alarm : TestEnv.api.table("alarms")) {
			if (alarm.optInt("id") == id) {
				return alarm;
			}
		}
		// null means no server row has this id, which the delete check relies on.
		return null;
	}

	private static ShadowAlarmManager scheduled(Activity activity) {
		// Shadow of the system alarm service, which lists the alarms the app has set.
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}
}
