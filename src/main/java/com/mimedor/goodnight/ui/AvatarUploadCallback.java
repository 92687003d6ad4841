/*
 * Handles the server reply to an avatar upload. On status 1 it stores the returned avatar path,
 * reloads the user info, and fetches and caches the big, HD and plain avatar images. Any other
 * status shows the server's msg as a toast, and a network failure shows a generic error toast.
 * Unparsable JSON is only printed.
 */
package com.mimedor.goodnight.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.AvatarUrls;
import com.mimedor.goodnight.util.ImageCacheUtil;
import com.mimedor.goodnight.util.Logger;
import com.mimedor.goodnight.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result handler for the avatar upload. onStart() shows a loading dialog, and onSuccess and onFailure
 * dismiss it.
 */
class AvatarUploadCallback extends RequestCallBack<String> {
	final FragmentMine fragment;

	/**
	 * Created in onStart, and both onSuccess and onFailure dismiss it, so they depend on onStart
	 * having run first.
	 */
	LoadingDialog loadingDialog;

	AvatarUploadCallback(FragmentMine fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		loadingDialog = new LoadingDialog(fragment.context, "上传头像...");
		loadingDialog.show();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		loadingDialog.dismiss();
		Toast.makeText(fragment.context, "囧~出错了", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		loadingDialog.dismiss();
		Logger.log(FragmentMine.TAG, "头像上传请求返回" + responseInfo.result);
		try {
			JSONObject response = new JSONObject(responseInfo.result);
			if (response.getInt("status") == 1) {
				String newAvatar = response.optString("data");
				AvatarUrls.updateAvatar(fragment.context, newAvatar);
				// Reloaded after updateAvatar so the image URLs below are built from the new
				// avatar fields.
				fragment.userInfo = AvatarUrls.getUserInfo(fragment.context);
				// Each URL is avatarBaseUrl plus a path taken from userInfo. The big image is
				// loaded into avatarView, while the HD and plain images are given a null view.
				ImageCacheUtil.loadAndCache(fragment.context, fragment.avatarBaseUrl
						+ fragment.userInfo.bigAvatar, "avatar_big.jpeg",
						fragment.avatarView);
				ImageCacheUtil.loadAndCache(fragment.context, fragment.avatarBaseUrl
						+ fragment.userInfo.hdAvatar, "avatar_hd.jpeg", null);
				ImageCacheUtil.loadAndCache(fragment.context, fragment.avatarBaseUrl
						+ fragment.userInfo.avatar, "", null);
				// append a timestamp so the new avatar is not served from cache
				AvatarUrls.setAvatarUrl(
						fragment.context,
						AvatarUrls.getAvatarUrl(fragment.context) + "?"
								+ (System.currentTimeMillis() / 1000L));
			} else {
				Toast.makeText(fragment.context, response.getString("msg"),
						Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
