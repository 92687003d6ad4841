/*
 * Reports the outcome of an admin delete on the holder's context and, on success, removes the show
 * from the holder's adapter; a network failure only shows the connection message.
 */
package com.mimedor.goodnight.adapter;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.models.ChannelShow;
import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of admin_delete_show: status 1 takes the show out of the list, any other shows msg.
 */
class AdminDeleteCallback extends RequestCallBack<String> {
	final BaseViewHolder holder;
	private final ChannelShow show;

	AdminDeleteCallback(BaseViewHolder holder) {
		this.holder = holder;
		// The show is captured now because the holder may be bound to another row before the
		// answer arrives; removal still targets the show that was deleted.
		this.show = holder.show;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(holder.context, "无法连接服务器，请检查网络连接", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		Logger.log("admin_delete_show", "管理员删除show请求返回：" + response.result);
		try {
			JSONObject json = new JSONObject(response.result);
			if (json.getInt("status") == 1) {
				Toast.makeText(holder.context, "删除成功", Toast.LENGTH_SHORT).show();
				holder.adapter.removeItem(show);
			} else {
				Toast.makeText(holder.context, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A body without status or msg also lands here, and then no toast is shown.
			e.printStackTrace();
		}
	}
}
