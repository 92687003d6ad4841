/*
 * Tracks a forward request from GoodnightActivity. A loading dialog is shown when the request
 * starts and dismissed when it ends. A status-1 reply toasts success and sets activity.forwarded
 * to true, while other statuses toast the server's msg.
 */
package com.mimedor.goodnight.ui.activity;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.Logger;
import com.mimedor.goodnight.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转播
 */
class ForwardCallback extends RequestCallBack<String> {
	final GoodnightActivity activity;
	/**
	 * Created in onStart() and dismissed in onSuccess and onFailure, so onStart() must run before either.
	 */
	LoadingDialog progressDialog;

	ForwardCallback(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException exception, String message) {
		progressDialog.dismiss();
		Toast.makeText(activity.context, R.string.http_failure, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		// The dialog is dismissed before parsing, so it closes even when the reply is malformed
		// and the catch below runs.
		progressDialog.dismiss();
		Logger.debug(activity.logTag, "转播晚安请求返回" + response.result);

		try {
			JSONObject obj = new JSONObject(response.result);
			if (obj.getInt("status") == 1) {
				Toast.makeText(activity.context, "转播成功，这条晚安得益于你的转播将温暖更多人",
						Toast.LENGTH_SHORT).show();
				// forwarded only changes on status 1. Failures and other statuses leave it as it
				// was.
				activity.forwarded = true;
			} else {
				Toast.makeText(activity.context, obj.getString("msg"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// A new dialog is created and assigned on each start. The dismiss calls above act on
		// whichever dialog this field holds at that moment.
		progressDialog = new LoadingDialog(activity.context, null);
		progressDialog.show();
	}
}
