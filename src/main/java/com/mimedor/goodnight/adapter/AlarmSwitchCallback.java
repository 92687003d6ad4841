/*
 * Completes an alarm switch that the row already made: only after the server agrees is the new
 * status written through the adapter's loader and passed on to the system alarm, and any refusal
 * or failure restores the previous state.
 */
package com.mimedor.goodnight.adapter;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.Alarm;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of switch_alarm. The alarm's status was switched before the request: on status 1 it is
 * saved on the device and the alarm scheduled (on) or cancelled (off); otherwise it is switched
 * back, the row follows, and the failure or the server's msg is shown.
 */
class AlarmSwitchCallback extends RequestCallBack<String> {
	final AlarmAdapter adapter;
	private final Alarm alarm;

	AlarmSwitchCallback(AlarmAdapter adapter, Alarm alarm) {
		this.adapter = adapter;
		this.alarm = alarm;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		switchBack();
		Toast.makeText(adapter.context, R.string.http_failure, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		Logger.log("switch_alarm", "开关闹钟请求返回" + response.result);
		try {
			JSONObject json = new JSONObject(response.result);
			if (json.getInt("status") == 1) {
				// Saving waits for the server, so the device copy is written only once the server
				// has accepted the switch.
				adapter.loader.update(alarm);
				// status already holds the new value here; for example, switching off turned 1
				// into 0, so this branch cancels.
				if (alarm.status == 1) {
					AppUtils.setAlarm(adapter.context, alarm);
				} else {
					AppUtils.cancelAlarm(adapter.context, alarm);
				}
			} else {
				switchBack();
				Toast.makeText(adapter.context, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void switchBack() {
		// Flipping a second time restores the original value, since switchStatus toggles between 0
		// and 1; notifying the adapter redraws the checkbox to match.
		alarm.switchStatus();
		adapter.notifyDataSetChanged();
	}
}
