/*
 * Handles the reply to a thanks request. Status 1 toasts a confirmation and calls
 * activity.onThanksSent(). A network failure or any other status toasts an error, restores the
 * normal thanks icon and clears thanksSent.
 */
package com.mimedor.goodnight.ui.activity;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 感谢
 */
class ThanksCallback extends RequestCallBack<String> {
	final GoodnightActivity activity;

	ThanksCallback(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException exception, String message) {
		Toast.makeText(activity.context, R.string.http_failure, Toast.LENGTH_SHORT).show();

		//恢复按钮状态
		activity.thanksButton.setCompoundDrawablesWithIntrinsicBounds(null,
				activity.getResources().getDrawable(R.drawable.btn_thanks),
				null, null);
		// Clearing the flag lets ThanksClickListener send a new request on the next tap.
		activity.thanksSent = false;
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		Logger.debug(activity.logTag, "感谢晚安请求返回" + response.result);

		try {
			JSONObject obj = new JSONObject(response.result);
			if (obj.getInt("status") == 1) {
				Toast.makeText(activity.context, "感谢已发送", Toast.LENGTH_SHORT).show();
				// On success neither the icon nor thanksSent is changed here; only onThanksSent()
				// is called.
				activity.onThanksSent();
			} else {
				Toast.makeText(activity.context, obj.getString("msg"), Toast.LENGTH_LONG).show();
				//恢复按钮状态
				activity.thanksButton.setCompoundDrawablesWithIntrinsicBounds(null,
						activity.getResources().getDrawable(R.drawable.btn_thanks), null, null);
				activity.thanksSent = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
