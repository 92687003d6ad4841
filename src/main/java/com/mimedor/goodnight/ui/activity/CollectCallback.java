/*
 * Handles the server reply to a collect toggle for the goodnight shown in GoodnightActivity. Only
 * a reply with status 1 flips goodnight.is_collect. Every other outcome repaints collectButton
 * from the unchanged flag: a network failure, a non-1 status or unparseable JSON. This keeps the
 * button matching the stored state.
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
 * 收藏
 */
class CollectCallback extends RequestCallBack<String> {
	final GoodnightActivity activity;

	CollectCallback(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException exception, String message) {
		// is_collect 1 shows the pressed icon and 已收藏. Any other value shows the plain icon and
		// 收藏.
		Toast.makeText(activity.context, R.string.http_failure, Toast.LENGTH_SHORT).show();
		if (activity.goodnight.is_collect == 1) {
			activity.collectButton.setCompoundDrawablesWithIntrinsicBounds(null,
					activity.getResources().getDrawable(R.drawable.btn_collect_pressed), null,
					null);
			activity.collectButton.setText("已收藏");
		} else {
			activity.collectButton.setCompoundDrawablesWithIntrinsicBounds(null,
					activity.getResources().getDrawable(R.drawable.btn_collect), null, null);
			activity.collectButton.setText("收藏");
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		Logger.debug(activity.logTag, "收藏晚安请求返回" + response.result);

		try {
			JSONObject obj = new JSONObject(response.result);
			// Status 1 inverts the flag: 1 becomes 0, and any other value, such as 0, becomes 1.
			// collectButton is not touched on this path.
			if (obj.getInt("status") == 1) {
				//toggle collect state
				if (activity.goodnight.is_collect == 1) {
					activity.goodnight.is_collect = 0;
				} else {
					activity.goodnight.is_collect = 1;
				}
			} else {
				// Any other status shows the server's msg and restores the button from the
				// current, unchanged flag.
				Toast.makeText(activity.context, obj.getString("msg"), Toast.LENGTH_SHORT).show();

				if (activity.goodnight.is_collect == 1) {
					activity.collectButton.setCompoundDrawablesWithIntrinsicBounds(null,
							activity.getResources().getDrawable(R.drawable.btn_collect_pressed),
							null, null);
					activity.collectButton.setText("已收藏");
				} else {
					activity.collectButton.setCompoundDrawablesWithIntrinsicBounds(null,
							activity.getResources().getDrawable(R.drawable.btn_collect), null, null);
					activity.collectButton.setText("收藏");
				}
			}
		} catch (JSONException e) {
			// A reply that is not JSON or lacks status also restores the button from the unchanged
			// flag.
			e.printStackTrace();

			if (activity.goodnight.is_collect == 1) {
				activity.collectButton.setCompoundDrawablesWithIntrinsicBounds(null,
						activity.getResources().getDrawable(R.drawable.btn_collect_pressed), null,
						null);
				activity.collectButton.setText("已收藏");
			} else {
				activity.collectButton.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources()
						.getDrawable(R.drawable.btn_collect), null, null);
				activity.collectButton.setText("收藏");
			}
		}
	}
}
