/*
 * Toasts the server's msg for a call report without checking status, so success and refusal are
 * shown the same way; replies are logged under the adapter's tag, and network failures show the
 * fixed connection message.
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
 * Answer of call_phonecall, the report of a call that lasted: the server's msg is shown.
 */
class CallPhoneCallCallback extends RequestCallBack<String> {
	final PhoneCallAdapter adapter;

	CallPhoneCallCallback(PhoneCallAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(adapter.context, "无法连接服务器，请检查网络连接", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		Logger.log(adapter.tag, "致电上报请求返回" + response.result);
		try {
			JSONObject json = new JSONObject(response.result);
			Toast.makeText(adapter.context, json.getString("msg"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			// A reply without msg, or one that is not JSON, only prints the trace and shows
			// nothing.
			e.printStackTrace();
		}
	}
}
