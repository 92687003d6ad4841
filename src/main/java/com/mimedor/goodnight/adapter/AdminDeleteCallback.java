package com.mimedor.goodnight.adapter;

import android.widget.Toast;

import com.mimedor.goodnight.models.ChannelShow;
import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of admin_delete_show: status 1 takes the show out of the list, any other shows msg.
 */
class AdminDeleteCallback extends com.b.a.c.a.d<String> {
	final BaseViewHolder holder;
	private final ChannelShow show;

	AdminDeleteCallback(BaseViewHolder holder) {
		this.holder = holder;
		this.show = holder.show;
	}

	@Override
	public void a(com.b.a.b.b error, String msg) {
		Toast.makeText(holder.context, "无法连接服务器，请检查网络连接", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void a(com.b.a.c.h<String> response) {
		Logger.log("admin_delete_show", "管理员删除show请求返回：" + response.a);
		try {
			JSONObject json = new JSONObject(response.a);
			if (json.getInt("status") == 1) {
				Toast.makeText(holder.context, "删除成功", Toast.LENGTH_SHORT).show();
				holder.adapter.removeItem(show);
			} else {
				Toast.makeText(holder.context, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
