/*
 * Handles a first-page load of the hot-goodnight list. A status-1 reply stores the next offset,
 * parses every entry of data.results into a Goodnight, and sets a new GoodnightAdapter on the list
 * view, replacing what was shown. Status 2 is ignored silently, and any other status toasts the
 * server's msg. When the request came from a pull gesture, the refresh indicator is closed at the
 * end, whatever the reply was.
 */
package com.mimedor.goodnight.ui.activity;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.adapter.GoodnightAdapter;
import com.mimedor.goodnight.util.Logger;
import com.mimedor.goodnight.models.Goodnight;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HotLoadCallback extends RequestCallBack<String> {
	final HotGoodnightActivity activity;
	private final boolean fromPull;

	HotLoadCallback(HotGoodnightActivity activity, boolean fromPull) {
		this.activity = activity;
		this.fromPull = fromPull;
	}

	@Override
	public void onFailure(HttpException exception, String message) {
		Toast.makeText(activity.context, R.string.http_failure, Toast.LENGTH_SHORT).show();
		// fromPull decides whether pullToRefresh.onRefreshComplete() is called, both on failure and after every
		// reply.
		if (fromPull) {
			activity.pullToRefresh.onRefreshComplete();
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		Logger.debug(activity.logTag, "晚安请求返回" + response.result);

		try {
			JSONObject reply = new JSONObject(response.result);
			if (reply.getInt("status") == 1) {
				//从服务器应答中获取并设置下一次分页请求需要的偏移
				JSONObject data = reply.optJSONObject("data");
				// optString yields an empty string rather than throwing when offset is missing.
				activity.offset = data.optString("offset");
				//获取晚安结果列表
				JSONArray items = data.getJSONArray("results");
				int count = items.length();
				List<Goodnight> goodnights = new ArrayList<Goodnight>();
				for (int i = 0; i < count; i++) {
					goodnights.add(Goodnight.parse(items.getJSONObject(i)));//添加到列表
				}
				//设置adapter，填充数据
				activity.adapter = new GoodnightAdapter(activity.context, goodnights);
				activity.listView.setAdapter(activity.adapter);

			} else if (reply.getInt("status") != 2) {
				Toast.makeText(activity.context, reply.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This runs after the try, so the indicator closes after success, a rejected status, or
		// bad JSON alike.
		if (fromPull) {
			activity.pullToRefresh.onRefreshComplete();
		}
	}
}
