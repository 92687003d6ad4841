/*
 * Turns the report reply into a single toast of the server's msg and leaves the list unchanged; a
 * network failure shows the fixed connection message instead.
 */
package com.mimedor.goodnight.adapter;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of report: the server's msg is shown, longer on status 1.
 */
class ReportCallback extends RequestCallBack<String> {
	final BaseViewHolder holder;

	ReportCallback(BaseViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(holder.context, "无法连接服务器，请检查网络连接", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		Logger.log("report", "举报请求返回：" + response.result);
		try {
			JSONObject json = new JSONObject(response.result);
			// msg is read before status, and a missing value for either throws, so a reply lacking
			// either one shows no toast at all.
			Toast.makeText(holder.context, json.getString("msg"),
					json.getInt("status") == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
