package com.mimedor.goodnight.adapter;

import android.widget.Toast;

import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of call_phonecall, the report of a call that lasted: the server's msg is shown.
 */
class CallPhoneCallCallback extends com.b.a.c.a.d<String> {
	final PhoneCallAdapter adapter;

	CallPhoneCallCallback(PhoneCallAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void a(com.b.a.b.b error, String msg) {
		Toast.makeText(adapter.context, "无法连接服务器，请检查网络连接", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void a(com.b.a.c.h<String> response) {
		Logger.log(adapter.tag, "致电上报请求返回" + response.a);
		try {
			JSONObject json = new JSONObject(response.a);
			Toast.makeText(adapter.context, json.getString("msg"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
