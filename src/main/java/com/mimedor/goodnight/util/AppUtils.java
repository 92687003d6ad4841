/*
 * Groups app-wide helpers: sign-in checks, shared avatar image options, time and repeat-day
 * labels, alarm scheduling and list sizing. setAlarm and cancelAlarm build the same PendingIntent
 * from the alarm's id, so a cancel reaches what set scheduled. The time helpers take seconds since
 * 1970 and format in Locale.CHINA through one private format method.
 */
package com.mimedor.goodnight.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mimedor.goodnight.MfApplication;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.Alarm;
import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.ui.activity.EntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
	/**
	 * Day labels indexed by repeat bit: bit 0 is the first entry and bit 6 the last, the same
	 * numbering setAlarm uses.
	 */
	private static final String[] DAYS = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	/**
	 * Built on the first call of getAvatarDisplayOptions and shared by every caller after that.
	 */
	private static DisplayImageOptions avatarOptions;

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	/** True for a signed-in user; otherwise says so and gives false. */
	public static boolean checkLogin(Context context) {
		if (MfApplication.getInstance().isLoggedIn()) {
			return true;
		}
		Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
		return false;
	}

	/** An action needing a signed-in user, asked by a signed-out one. */
	public static boolean isActionBlocked(Context context) {
		return !checkLogin(context);
	}

	/** The not-signed-in panel of the 晚安 tab: signs in. */
	public static void refreshSpeed(Context context) {
		context.startActivity(new Intent(context, EntryActivity.class));
	}

	public static DisplayImageOptions getAvatarDisplayOptions() {
		if (avatarOptions == null) {
			avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.photo_default)
					.showImageForEmptyUri(R.drawable.photo_default).showImageOnFail(R.drawable.photo_default)
					.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return avatarOptions;
	}

	/** The image if the loader has it on disk already, else null. */
	public static Bitmap loadBitmap(String url) {
		File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
		return file == null ? null : BitmapFactory.decodeFile(file.getPath());
	}

	/** Times are in seconds since 1970. */
	public static String formatTime(Context context, long time) {
		// The age is in seconds; a future time gives a negative age and so lands in the first
		// branch.
		long ago = System.currentTimeMillis() / 1000 - time;
		if (ago < 60) {
			return "刚刚";
		}
		if (ago < 3600) {
			// Integer division: a time 150 seconds ago gives 2, shown as "2分钟前".
			return ago / 60 + "分钟前";
		}
		// For an hour or more ago, today's times get the 今天 prefix and earlier ones the month and
		// day, followed by hours and minutes.
		return (isToday(time) ? "今天 " : format("MM-dd ", time)) + format("HH:mm", time);
	}

	public static String formatShortTime(Context context, long time) {
		return format(isToday(time) ? "HH:mm" : "MM-dd", time);
	}

	public static String formatDuration(int seconds, String unit) {
		return seconds + unit;
	}

	private static boolean isToday(long time) {
		// Compares calendar days in the device's time zone by their yyyyMMdd text.
		return format("yyyyMMdd", time).equals(format("yyyyMMdd", System.currentTimeMillis() / 1000));
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time * 1000));
	}

	public static String formatRepeatDays(Alarm alarm) {
		switch (alarm.repeat) {
		case 0:
			return "只响一次";
		// Whole-mask cases come first: 0x7f is all seven bits, 0x1f is bits 0 to 4 (the first five
		// entries of DAYS), and 0x60 is bits 5 and 6.
		case 0x7f:
			return "每天";
		case 0x1f:
			return "工作日";
		case 0x60:
			return "周末";
		}
		StringBuilder sb = new StringBuilder();
		// Any other mask lists its days in bit order, separated by spaces; for example, 0x05 (bits
		// 0 and 2) gives "周一 周三".
		for (int i = 0; i < 7; i++) {
			if ((alarm.repeat & (1 << i)) != 0) {
				sb.append(sb.length() > 0 ? " " : "").append(DAYS[i]);
			}
		}
		return sb.toString();
	}

	/** Rings at the alarm's next time (on one of its days): opens the received goodnights. */
	public static void setAlarm(Context context, Alarm alarm) {
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, alarm.alarmHour);
		next.set(Calendar.MINUTE, alarm.alarmMinute);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// Walks forward from today's alarm time one day at a time, for at most eight checks. It
		// takes the first moment that is in the future and falls on a repeat day; a repeat of 0
		// takes the first future moment. Eight checks cover today, when its time has passed, plus
		// a full week. If no check matches, next is left eight days ahead.
		for (int i = 0; i < 8; i++) {
			// Calendar's Monday is 2, bit 0 of repeat
			int bit = (next.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			// Sunday's DAY_OF_WEEK of 1 gives (1+5)%7 = 6, the last bit, and Saturday's 7 gives 5.
			if (next.getTimeInMillis() > System.currentTimeMillis()
					&& (alarm.repeat == 0 || (alarm.repeat & (1 << bit)) != 0)) {
				break;
			}
			next.add(Calendar.DAY_OF_MONTH, 1);
		}
		alarmManager(context).set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
				alarmIntent(context, alarm));
	}

	public static void cancelAlarm(Context context, Alarm alarm) {
		alarmManager(context).cancel(alarmIntent(context, alarm));
	}

	private static AlarmManager alarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent alarmIntent(Context context, Alarm alarm) {
		Intent intent = new Intent(context, MainActivity.class).putExtra("target_page", 11)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The alarm id is the request code, so each alarm has its own PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes it on reschedule instead of creating another.
		return PendingIntent.getActivity(context, alarm.id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Makes the list as high as all its rows, for a list inside a scrolling page. */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		// Each row is built fresh and measured with unspecified size, and the heights are summed.
		// One divider is then added between each pair of rows, so three rows of 100 with a divider
		// of 2 give 304.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
