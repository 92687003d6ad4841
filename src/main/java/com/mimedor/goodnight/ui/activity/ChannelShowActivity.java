/*
 * Posts a text message to the channel as create_show, reusing the base activity's input box, base
 * URL and request callback.
 */
package com.mimedor.goodnight.ui.activity;

import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.util.ApiParams;
import com.mimedor.goodnight.util.AppUtils;

/**
 * 圈子帖子（文字）
 */
public class ChannelShowActivity extends ChannelShowBaseActivity {

	@Override
	protected void prepareSend() {
		// The checks run in order and each one stops the send: a blocked action, then forbid state
		// 1, then empty trimmed text.
		if (AppUtils.isActionBlocked(context)) {
			return;
		}
		//在小黑屋中不能发言
		if (settings.getForbidState() == 1) {
			Toast.makeText(context, "抱歉，你目前还被关在小黑屋，暂时不能发言，如有疑义，请前往“设置->意见反馈”解释", Toast.LENGTH_LONG).show();
			return;
		}
		String content = inputEditText.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// The base step runs only after all three checks pass.
		super.prepareSend();

		ApiParams params = new ApiParams();
		params.addBodyParam("channel_id", channelId + "");
		params.addBodyParam("content", content);
		params.addCommonBodyParams(context);
		// The input is cleared when the request goes out, before any reply arrives.
		inputEditText.setText("");
		new HttpUtils().send(HttpMethod.POST, baseUrl + "create_show", params, requestCallback);
	}
}
