/*
 * Loads a goodnight's details for GoodnightActivity. On status 1 it replaces activity.goodnight
 * with the parsed data object and calls bindGoodnight(). On any other status it toasts the
 * server's msg.
 */
package com.mimedor.goodnight.ui.activity;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.Logger;
import com.mimedor.goodnight.models.Goodnight;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取晚安信息
 */
class FetchGoodnightCallback extends RequestCallBack<String> {
	final GoodnightActivity activity;

	FetchGoodnightCallback(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException exception, String message) {
		// A network failure only shows a toast; activity.goodnight keeps its previous value.
		Toast.makeText(activity.context, R.string.http_failure, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		Logger.debug(activity.logTag, "获取晚安请求返回" + response.result);

		try {
			JSONObject obj = new JSONObject(response.result);
			if (obj.getInt("status") == 1) {
				//根据服务器响应，构造Goodnight实体对象
				activity.goodnight = Goodnight.parse(obj.getJSONObject("data"));
				//用构造的Goodnight实体对象填充界面
				activity.bindGoodnight();//界面显示数据
			} else {
				Toast.makeText(activity.context, obj.getString("msg"), Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			// If the reply is not JSON or lacks status or data, the error is only printed. The
			// assignment above never runs, so the goodnight and the screen stay as they were.
			e.printStackTrace();
		}
	}
}
