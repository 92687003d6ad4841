/*
 * Handles a next-page load for the hot-goodnight list. A status-1 reply stores the new offset,
 * appends the parsed entries of data.results to the existing activity.adapter, and notifies it so
 * the list redraws. Status 2 is skipped silently and other statuses toast the server's msg. The
 * refresh indicator is closed on every path.
 */
package com.mimedor.goodnight.ui.activity;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.Logger;
import com.mimedor.goodnight.models.Goodnight;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HotRefreshCallback extends RequestCallBack<String> {
	final HotGoodnightActivity activity;

	HotRefreshCallback(HotGoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException exception, String message) {
		Toast.makeText(activity.context, R.string.http_failure, Toast.LENGTH_SHORT).show();
		// pullToRefresh.onRefreshComplete() is called on every path, unlike HotLoadCallback where it depends on
		// fromPull.
		activity.pullToRefresh.onRefreshComplete();
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		Logger.debug(activity.logTag, "晚安请求返回" + response.result);

		try {
			JSONObject reply = new JSONObject(response.result);
			if (reply.getInt("status") == 1) {
				//从服务器应答中获取并设置下一次分页请求需要的偏移
				JSONObject data = reply.optJSONObject("data");
				activity.offset = data.optString("offset");
				//获取晚安结果列表
				JSONArray items = data.getJSONArray("results");
				int count = items.length();
				List<Goodnight> goodnights = new ArrayList<Goodnight>();
				for (int i = 0; i < count; i++) {
					goodnights.add(Goodnight.parse(items.getJSONObject(i)));//添加到列表
				}
				//添加到adapter并刷新UI
				activity.adapter.addItems(goodnights);
				activity.adapter.notifyDataSetChanged();
			} else if (reply.getInt("status") != 2) {
				Toast.makeText(activity.context, reply.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		activity.pullToRefresh.onRefreshComplete();
	}
}
