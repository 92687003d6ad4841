/*
 * Edits the Alarm from the intent, or a new one starting at hour 7. It is shown in a 24-hour
 * picker, seven day boxes and a gender radio group. On save, the views are written back into the
 * alarm, and it is posted to create_alarm or update_alarm depending on whether it already has a
 * server id. Only after status 1 is the alarm stored through AlarmLoader, scheduled or cancelled
 * according to its status, and the screen finished with RESULT_OK. A failed or refused save leaves
 * the screen open.
 */
package com.mimedor.goodnight.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.Alarm;
import com.mimedor.goodnight.ui.BaseActivity;
import com.mimedor.goodnight.util.AlarmLoader;
import com.mimedor.goodnight.util.ApiParams;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或编辑闹钟（extra "alarm"）：时间、重复、谁来叫醒。存到服务器和本机，并设定闹钟。
 */
public class SetAlarmActivity extends BaseActivity {
	private Alarm alarm;
	private TimePicker timePicker;
	private RadioGroup genderGroup;
	/** The repeat-day boxes, Monday first (bit 0 of Alarm.repeat). */
	private ViewGroup dayBoxes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_alarm);
		alarm = (Alarm) getIntent().getSerializableExtra("alarm");
		boolean isNew = alarm == null;
		if (isNew) {
			alarm = new Alarm();
			alarm.alarmHour = 7;
		}
		initTitleBar(getString(isNew ? R.string.alarm_add : R.string.alarm_edit));
		Button saveButton = (Button) findViewById(R.id.btnTopRightBtn);
		saveButton.setText(R.string.alarm_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		timePicker = (TimePicker) findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(alarm.alarmHour);
		timePicker.setCurrentMinute(alarm.alarmMinute);
		dayBoxes = (ViewGroup) findViewById(R.id.layout_days);
		// Box i shows bit i; for example, repeat 5 (binary 101) checks the first and third boxes.
		for (int i = 0; i < 7; i++) {
			((CheckBox) dayBoxes.getChildAt(i)).setChecked((alarm.repeat & (1 << i)) != 0);
		}
		// alarm.gender is used as a child index here, so it must be below the group's child count.
		genderGroup = (RadioGroup) findViewById(R.id.rg_gender);
		((RadioButton) genderGroup.getChildAt(alarm.gender)).setChecked(true);
	}

	private void save() {
		alarm.alarmHour = timePicker.getCurrentHour();
		alarm.alarmMinute = timePicker.getCurrentMinute();
		// repeat is rebuilt from zero so unchecked boxes clear their bits; for example, checking
		// only the first two boxes gives 3.
		alarm.repeat = 0;
		for (int i = 0; i < 7; i++) {
			if (((CheckBox) dayBoxes.getChildAt(i)).isChecked()) {
				alarm.repeat |= 1 << i;
			}
		}
		// The gender becomes the checked button's position in the group, the reverse of how
		// onCreate selects it.
		alarm.gender = genderGroup.indexOfChild(findViewById(genderGroup.getCheckedRadioButtonId()));
		// An id of 0 or less means the server has never stored this alarm, whether it came from
		// the intent or was created here.
		final boolean isNew = alarm.serverDbId <= 0;
		ApiParams params = new ApiParams();
		if (!isNew) {
			params.addBodyParam("id", alarm.serverDbId + "");
		}
		params.addBodyParam("hour", alarm.alarmHour + "");
		params.addBodyParam("minute", alarm.alarmMinute + "");
		params.addBodyParam("repeat", alarm.repeat + "");
		params.addBodyParam("gender", alarm.gender + "");
		// status is sent unchanged; this screen never edits it.
		params.addBodyParam("status", alarm.status + "");
		params.addCommonBodyParams(context);
		String url = UserSession.getInstance(context).getApiUrl() + (isNew ? "create_alarm" : "update_alarm");
		new HttpUtils().send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(int rspStatus, String msg) {
				Toast.makeText(context, R.string.http_failure, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String obj) {
				try {
					JSONObject result = new JSONObject(obj);
					if (result.optInt("status") != 1) {
						Toast.makeText(context, result.optString("msg"), Toast.LENGTH_SHORT).show();
						return;
					}
					// The local alarm store is per user, keyed by the session uid parsed as an
					// int.
					AlarmLoader loader = new AlarmLoader(context, Integer.parseInt(UserSession.getInstance(context).getUid()));
					if (isNew) {
						// A new alarm takes its server id from the answer before it is added
						// locally, so a later edit of it goes to update_alarm.
						alarm.serverDbId = result.getJSONObject("data").getInt("id");
						loader.add(alarm);
					} else {
						loader.update(alarm);
					}
					// Scheduling follows status, so an edited alarm that is switched off is
					// cancelled rather than left set.
					if (alarm.status == 1) {
						AppUtils.setAlarm(context, alarm);
					} else {
						AppUtils.cancelAlarm(context, alarm);
					}
					// A caller that started this screen for a result sees RESULT_OK only after the
					// server and the local store both hold the alarm.
					setResult(RESULT_OK);
					finish();
				} catch (JSONException e) {
					// Malformed JSON is only printed, and the screen stays open.
					e.printStackTrace();
				}
			}
		});
	}
}
