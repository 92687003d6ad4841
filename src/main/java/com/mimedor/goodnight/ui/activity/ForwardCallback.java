package com.mimedor.goodnight.ui.activity;

import android.widget.Toast;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.Logger;
import com.mimedor.goodnight.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转播
 */
class ForwardCallback extends com.b.a.c.a.d<String> {
	final GoodnightActivity activity;
	/**
	 * Created in b() and dismissed in both a() overloads, so b() must run before either.
	 */
	LoadingDialog progressDialog;

	ForwardCallback(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.b.a.b.b exception, String message) {
		progressDialog.dismiss();
		Toast.makeText(activity.context, R.string.http_failure, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void a(com.b.a.c.h<String> response) {
		// Dismissed before parsing, so the dialog closes even when the reply is not valid JSON.
		progressDialog.dismiss();
		Logger.debug(activity.logTag, "转播晚安请求返回" + response.a);

		try {
			JSONObject obj = new JSONObject(response.a);
			// forwarded is set only on status 1. Any other status or a JSON error leaves it as it
			// was.
			if (obj.getInt("status") == 1) {
				Toast.makeText(activity.context, "转播成功，这条晚安得益于你的转播将温暖更多人",
						Toast.LENGTH_SHORT).show();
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
	public void b() {
		super.b();

		progressDialog = new LoadingDialog(activity.context, null);
		progressDialog.show();
	}
}
