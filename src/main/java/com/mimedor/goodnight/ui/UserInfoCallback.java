/*
 * Handles the user info reply for the mine fragment. On status 1 it parses data.user_info into the
 * fragment, saves it through AvatarUrls, and calls refreshUserInfo. Other statuses do nothing, a
 * network failure shows http_failure, and JSON errors are only printed.
 */
package com.mimedor.goodnight.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.AvatarUrls;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.UserInfo;
import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoCallback extends RequestCallBack<String> {
	final FragmentMine fragment;

	UserInfoCallback(FragmentMine fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(fragment.context, R.string.http_failure,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		Logger.log(FragmentMine.TAG, "用户信息请求返回：" + responseInfo.result);
		try {
			JSONObject response = new JSONObject(responseInfo.result);
			if (response.getInt("status") == 1) {
				// getJSONObject throws if data is missing, which jumps to the catch before
				// userInfo is changed.
				JSONObject data = response.getJSONObject("data");
				fragment.userInfo = UserInfo.parse(data
						.optJSONObject("user_info"));
				// Saved before refreshUserInfo, so the stored copy and the displayed copy come
				// from the same parse.
				AvatarUrls.saveUserInfo(fragment.app, fragment.userInfo);
				fragment.refreshUserInfo();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
