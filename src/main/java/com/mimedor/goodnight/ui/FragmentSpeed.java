/*
 * Drives the alarm page: a list of the user's stored alarms, a spacer sized to that list, and a
 * horizontal row of users fetched from the server. When no user is logged in, a login prompt
 * replaces the alarm list. A tap on an alarm opens the edit screen, and a long press deletes it
 * after confirmation, with the deletion sent to the server and DeleteAlarmCallback handling the
 * reply. The user row is requested again whenever the page is resumed or shown, unless
 * skipNextRefresh is set. The static isVisible and handler fields let other classes check the page
 * and reach it.
 */
package com.mimedor.goodnight.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.MfApplication;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.adapter.AlarmAdapter;
import com.mimedor.goodnight.adapter.SimpleUserAdapter;
import com.mimedor.goodnight.models.Alarm;
import com.mimedor.goodnight.util.AlarmLoader;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.Logger;
import com.mimedor.goodnight.util.RequestParams;
import com.mimedor.goodnight.util.UserSession;
import com.mimedor.goodnight.widget.HorizontalListView;

import java.util.List;
import java.util.Timer;

/**
 * 晚安界面
 * 
 */
public class FragmentSpeed extends Fragment {

	static final String TAG = FragmentSpeed.class.getSimpleName();

	Context context;
	MfApplication app;

	private View rootView;
	private Button rightButton;

	private TextView titleView;

	private ListView alarmList;
	private View blackView;
	private LinearLayout userToAlarmLayout;
	HorizontalListView userToAlarmList;
	TextView emptyUserToAlarmView;
	private LinearLayout notLoginLayout;
	private RelativeLayout notLoginAlarmLayout;

	UserSession userPrefs;

	AlarmLoader alarmLoader;
	private AlarmAdapter alarmAdapter;
	SimpleUserAdapter adapter;
	Timer refreshTimer;

	long refreshInterval = 60 * 1000;
	/**
	 * One-shot flag: when true, the next onResume() skips loadUsersToAlarm and clears the flag.
	 */
	boolean skipNextRefresh = false;

	/**
	 * Static, so it is shared by all instances. It is set in onHiddenChanged, onResume and onPause.
	 */
	public static boolean isVisible = false;
	private String baseUrl;
	/**
	 * Static, so it refers to the handler of the most recently created instance.
	 */
	public static Handler handler = null;
	private Handler messageHandler = new SpeedHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_speed, container, false);

		context = getActivity();
		userPrefs = UserSession.getInstance(context);
		baseUrl = userPrefs.getApiUrl();
		app = MfApplication.getInstance();
		handler = messageHandler;

		// Views must exist before listeners are bound and before refreshAlarmList sets adapters
		// and visibility.
		initViews();
		bindListeners();
		refreshAlarmList();
		showGuideDialog();

		return rootView;
	}

	private void initViews() {
		titleView = (TextView) rootView.findViewById(R.id.tvTopTitle);
		titleView.setText("晚安");
		titleView.setTextSize(20);

		rightButton = (Button) rootView.findViewById(R.id.btnTopRightBtn);
		rightButton.setText("");
		rightButton.setPadding(0, 0, 15, 0);
		rightButton
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources().getDrawable(
								R.drawable.btn_topbar_add_normal), null);
		alarmList = (ListView) rootView.findViewById(R.id.alarmList);
		blackView = rootView.findViewById(R.id.view_black);
		userToAlarmLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_user_to_alarm);
		userToAlarmList = (HorizontalListView) rootView
				.findViewById(R.id.userToAlarmList);
		emptyUserToAlarmView = (TextView) rootView
				.findViewById(R.id.tv_empty_user_to_alarm);
		notLoginLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_not_login);
		notLoginAlarmLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_not_login_alarm);
	}

	private void bindListeners() {
		rightButton.setOnClickListener(new AddAlarmClickListener(this));
		alarmList.setOnItemClickListener(new AlarmItemClickListener(this));
		alarmList
				.setOnItemLongClickListener(new AlarmItemLongClickListener(this));
		userToAlarmList.setOnItemClickListener(new SpeedItemClickListener(this));
		notLoginAlarmLayout.setOnClickListener(new SpeedRefreshClickListener(
				this));
	}

	final void refreshAlarmList() {
		// The not-logged-in branch leaves the user row's visibility unchanged.
		if (!app.isLoggedIn()) {
			alarmList.setVisibility(View.GONE);
			notLoginLayout.setVisibility(View.VISIBLE);
			return;
		}
		// A new loader and adapter are built on every call, so the list shows what the loader
		// returns at that moment. Integer.parseInt throws if app.userId is not an integer.
		alarmLoader = new AlarmLoader(getActivity(),
				Integer.parseInt(app.userId));
		List<Alarm> list = alarmLoader.getAlarms();
		alarmAdapter = new AlarmAdapter(getActivity(), list);
		alarmList.setAdapter(alarmAdapter);
		alarmList.setVisibility(View.VISIBLE);
		notLoginLayout.setVisibility(View.GONE);
		userToAlarmLayout.setVisibility(View.VISIBLE);

		// 设置listview高度，自适应
		AppUtils.setListViewHeight(alarmList);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels = dm.heightPixels;
		// The height is taken from the list's layout params after setListViewHeight runs, not from
		// a measured view.
		int alarmListHeight = alarmList.getLayoutParams().height;
		// The spacer fills up to half the screen. On a 1920 px screen fixHeight is 960, so a 400
		// px list gives 960 - 400 - 60 = 500 px, and a list over 900 px gives 0. At 960 or more the
		// spacer is 20 px.
		int fixHeight = heightPixels / 2;
		ViewGroup.LayoutParams params = blackView.getLayoutParams();
		if (alarmListHeight < fixHeight) {
			params.height = Math.max(0, fixHeight - alarmListHeight - 60);
			blackView.setLayoutParams(params);
		} else {
			params.height = 20;
			blackView.setLayoutParams(params);
		}

	}

	/**
	 * Only the common parameters are sent, and UpcomingAlarmCallback handles the reply with a
	 * reference back to this fragment.
	 */
	final void loadUsersToAlarm() {
		Logger.log(TAG, "获取即将晚安闹钟用户");
		String url = baseUrl + "users_to_alarm";
		RequestParams params = new RequestParams();
		params.addCommonParams(context);
		new HttpUtils().send(HttpMethod.GET, url, params, new UpcomingAlarmCallback(this));
	}

	private void showGuideDialog() {
		// The guide appears whenever the stored flag is not 1. The click listener is given the
		// dialog so it can act on it.
		int seen = userPrefs.getGuideShown();
		if (seen != 1) {
			final Dialog dialog = new Dialog(context,
					R.style.Dialog_Fullscreen);
			dialog.setContentView(R.layout.guide_homepage);
			ImageView img = (ImageView) dialog
					.findViewById(R.id.img_gotit);
			img.setOnClickListener(new SpeedDialogClickListener(this, dialog));
			dialog.show();
		}
	}

	final void deleteAlarm(Alarm alarm) {
		String url = baseUrl + "delete_alarm";
		RequestParams params = new RequestParams();
		// The server receives the alarm's serverDbId, and the alarm object itself is also passed
		// to the callback.
		params.addParam("id", String.valueOf(alarm.serverDbId));
		params.addCommonParams(context);
		new HttpUtils().send(HttpMethod.GET, url, params, new DeleteAlarmCallback(this,
				alarm));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one AlarmItemClickListener uses for the alarm edit screen; only a
		// RESULT_OK return rebuilds the list.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			refreshAlarmList();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// isVisible follows show and hide as well as resume and pause, because hiding a fragment
		// does not pause it.
		if (hidden) {
			isVisible = false;
		} else {
			isVisible = true;
			loadUsersToAlarm();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isVisible = true;
		// skipNextRefresh suppresses one resume-time request and then resets, so the next resume
		// fetches again.
		if (!skipNextRefresh) {
			loadUsersToAlarm();
		} else {
			skipNextRefresh = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isVisible = false;
	}

}
