package com.mimedor.goodnight.adapter;

import android.widget.Toast;

import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of close_phonecall: status 1 marks the request ended (its row then shows 已关闭), any
 * other status shows msg.
 */
class ClosePhoneCallCallback extends com.b.a.c.a.d<String> {
	final PhoneCallAdapter adapter;
	private final int phoneCallId;

	ClosePhoneCallCallback(PhoneCallAdapter adapter, int phoneCallId) {
		this.adapter = adapter;
		this.phoneCallId = phoneCallId;
	}

	@Override
	public void a(com.b.a.b.b error, String msg) {
		Toast.makeText(adapter.context, "无法连接服务器，请检查网络连接", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void a(com.b.a.c.h<String> response) {
		Logger.log(adapter.tag, "关闭致电请求返回" + response.a);
		try {
			JSONObject json = new JSONObject(response.a);
			if (json.getInt("status") == 1) {
				adapter.updateCallStatus(phoneCallId, 1);
			} else {
				Toast.makeText(adapter.context, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
