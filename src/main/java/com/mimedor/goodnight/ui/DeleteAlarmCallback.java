/*
 * Handles the server reply to a delete request for one alarm. On status 1 it removes the alarm
 * from the fragment's loader and calls AppUtils.cancelAlarm; otherwise it shows the server's msg.
 * A network failure shows the http_failure string, and a JSON error is only printed.
 */
package com.mimedor.goodnight.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.Alarm;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.Logger;
import com.mimedor.goodnight.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result handler for the alarm delete request. onStart() shows a loading dialog, and onSuccess and onFailure
 * dismiss it.
 */
class DeleteAlarmCallback extends RequestCallBack<String> {
	final FragmentSpeed fragment;

	/**
	 * The alarm this request deletes; its id is the key used to remove it from the loader.
	 */
	private final Alarm alarm;

	LoadingDialog loadingDialog;

	DeleteAlarmCallback(FragmentSpeed fragment, Alarm alarm) {
		this.fragment = fragment;
		this.alarm = alarm;
	}

	@Override
	public void onStart() {
		super.onStart();
		loadingDialog = new LoadingDialog(fragment.getActivity(), null);
		loadingDialog.show();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		loadingDialog.dismiss();
		Toast.makeText(fragment.getActivity(), R.string.http_failure,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		loadingDialog.dismiss();
		Logger.log(FragmentSpeed.TAG, "删除闹钟请求返回" + responseInfo.result);
		try {
			JSONObject response = new JSONObject(responseInfo.result);
			if (response.getInt("status") == 1) {
				// The loader removal and the cancel happen only on status 1, so every other
				// outcome leaves both untouched.
				fragment.alarmLoader.remove(alarm.id);
				AppUtils.cancelAlarm(fragment.getActivity(), alarm);
			} else {
				Toast.makeText(fragment.getActivity(), response.getString("msg"),
						Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
