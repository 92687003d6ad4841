/*
 * Updates a phone-call request on the client once the server confirms the close; the request is
 * addressed by its id rather than a row position, so the update targets the right item even if the
 * list changed meanwhile.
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
 * Answer of close_phonecall: status 1 marks the request ended (its row then shows 已关闭), any
 * other status shows msg.
 */
class ClosePhoneCallCallback extends RequestCallBack<String> {
	final PhoneCallAdapter adapter;
	private final int phoneCallId;

	ClosePhoneCallCallback(PhoneCallAdapter adapter, int phoneCallId) {
		this.adapter = adapter;
		this.phoneCallId = phoneCallId;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(adapter.context, "无法连接服务器，请检查网络连接", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		Logger.log(adapter.tag, "关闭致电请求返回" + response.result);
		try {
			JSONObject json = new JSONObject(response.result);
			if (json.getInt("status") == 1) {
				// Only this path changes local state; a refusal leaves the request open.
				adapter.updateCallStatus(phoneCallId, 1);
			} else {
				Toast.makeText(adapter.context, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// An unreadable reply changes nothing and shows no message.
			e.printStackTrace();
		}
	}
}
