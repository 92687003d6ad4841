/*
 * Turns the server's login answer into one AuthStateListener call. A network failure or a body
 * that isn't valid JSON shows the generic failure toast and reports false. A status other than 1
 * shows the server's msg and reports false. A status-1 answer flagged unable goes to onUnable
 * instead. Only otherwise is the login saved and true reported.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.Logger;
import com.mimedor.goodnight.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of "login": status 1 saves the session (or reports an unable account); a refusal shows
 * the server's msg.
 */
class LoginCallback extends RequestCallBack<String> {
	private final Context context;
	private final AuthStateListener listener;

	LoginCallback(Context context, AuthStateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(context, R.string.http_failure, Toast.LENGTH_SHORT).show();
		listener.onAuthResult(false);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		Logger.log("login", "登录返回：" + response.result);
		try {
			JSONObject result = new JSONObject(response.result);
			// getInt throws when status is missing or not a number; that lands in the catch and
			// counts as a failure.
			if (result.getInt("status") != 1) {
				Toast.makeText(context, result.optString("msg"), Toast.LENGTH_SHORT).show();
				listener.onAuthResult(false);
				return;
			}
			JSONObject data = result.getJSONObject("data");
			// optInt gives 0 for an absent key, so a missing unable flag means a normal login, and
			// a missing pass means false.
			if (data.optInt("unable") == 1) {
				listener.onUnable(data.optInt("pass") == 1);
				return;
			}
			// The session is saved before the listener hears true, so the listener can already
			// read the logged-in state.
			UserSession.getInstance(context).saveLogin(data);
			listener.onAuthResult(true);
		} catch (JSONException e) {
			Toast.makeText(context, R.string.http_failure, Toast.LENGTH_SHORT).show();
			listener.onAuthResult(false);
		}
	}
}
