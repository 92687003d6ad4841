/*
 * Handles the upcoming-alarm users reply for the speed fragment. On status 1 it builds SimpleUser
 * items from data.results, installs a new adapter, shows the list and starts the polling timer
 * once. Any other status shows the empty view, and a network failure changes nothing.
 */
package com.mimedor.goodnight.ui;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.adapter.SimpleUserAdapter;
import com.mimedor.goodnight.models.SimpleUser;
import com.mimedor.goodnight.util.Logger;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UpcomingAlarmCallback extends RequestCallBack<String> {
	final FragmentSpeed fragment;

	UpcomingAlarmCallback(FragmentSpeed fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(HttpException error, String msg) {

	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		Logger.log(FragmentSpeed.TAG, "即将晚安闹钟用户请求返回" + responseInfo.result);
		try {
			JSONObject response = new JSONObject(responseInfo.result);
			if (response.getInt("status") == 1) {
				JSONObject data = response.optJSONObject("data");
				// A missing period keeps the current interval. For example, a period of 30000
				// makes polls after the first fire every 30000 ms.
				fragment.refreshInterval = data.optLong("period",
						fragment.refreshInterval);
				JSONArray results = data.optJSONArray("results");
				int length = results.length();
				ArrayList<SimpleUser> items = new ArrayList<SimpleUser>();
				for (int i = 0; i < length; i++) {
					items.add(SimpleUser.parse(results.optJSONObject(i)));
				}
				// Each reply builds a new adapter rather than updating the old one, and replaces
				// the fragment's adapter field.
				fragment.adapter = new SimpleUserAdapter(fragment.getActivity(), items);
				fragment.userToAlarmList.setAdapter(fragment.adapter);
				fragment.userToAlarmList.setVisibility(View.VISIBLE);
				fragment.emptyUserToAlarmView.setVisibility(View.GONE);
				// start polling once, after one second, at the server's period
				if (fragment.refreshTimer == null) {
					fragment.refreshTimer = new Timer();
					fragment.refreshTimer.schedule(new AlarmPollTask(this),
							1000, fragment.refreshInterval);
				}
			} else {
				fragment.userToAlarmList.setVisibility(View.GONE);
				fragment.emptyUserToAlarmView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
