/*
 * Shows the outcome of a report request from GoodnightActivity. A network failure gives a fixed
 * connection-error toast, and any parsed reply toasts the server's msg.
 */
package com.mimedor.goodnight.ui.activity;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报
 */
class ReportCallback extends RequestCallBack<String> {
	final GoodnightActivity activity;

	ReportCallback(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException exception, String message) {
		Toast.makeText(activity.context, "无法连接服务器，请检查网络连接", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		Logger.debug("report", "举报请求返回：" + response.result);

		try {
			JSONObject result = new JSONObject(response.result);
			// Both branches show msg. Status 1 uses LENGTH_LONG and other statuses use
			// LENGTH_SHORT.
			if (result.getInt("status") == 1) {
				Toast.makeText(activity.context, result.getString("msg"), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity.context, result.getString("msg"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			// A reply that is not JSON, or that lacks status or msg, shows nothing and is only
			// printed.
			e.printStackTrace();
		}
	}
}
