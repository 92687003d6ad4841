/*
 * Opens the private-message screen for the author of the goodnight shown in GoodnightActivity. It
 * passes the author's id, name and avatar, plus a reduced copy of the goodnight.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mimedor.goodnight.ui.chat.ChatActivity;
import com.mimedor.goodnight.ui.chat.SimpleGoodnight;

class ChatClickListener implements View.OnClickListener {
	final GoodnightActivity activity;

	ChatClickListener(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		//打开发送私信页面
		Intent intent = new Intent(activity.context, ChatActivity.class);
		// uid is held as a string and parsed to int here. A non-numeric uid throws
		// NumberFormatException before the chat screen opens.
		intent.putExtra("recv_id", Integer.parseInt(activity.goodnight.uid));
		intent.putExtra("name", activity.goodnight.nickname);
		intent.putExtra("avatar", activity.goodnight.avatar);
		//将当前晚安的数据传递到聊天界面中去
		SimpleGoodnight simpleGoodnight = SimpleGoodnight.fromGoodnight(activity.goodnight);
		Bundle extras = new Bundle();
		// Only the reduced SimpleGoodnight copy is passed, as a Serializable extra under
		// "simple_goodnight", not the full Goodnight.
		extras.putSerializable("simple_goodnight", simpleGoodnight);
		intent.putExtras(extras);

		activity.startActivity(intent);
	}
}
