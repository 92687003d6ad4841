/*
 * Reads channel_id from the intent, requests channel_info and fills the title and intro from the
 * parsed data. The two member counters open ChannelUsersActivity for the same channel, and
 * key_type tells it which list to show.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.Channel;
import com.mimedor.goodnight.ui.BaseActivity;
import com.mimedor.goodnight.util.ApiParams;
import com.mimedor.goodnight.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子资料（圈主）：名称、简介、今日新增关注与所有关注用户
 */
public class EditChannelActivity extends BaseActivity implements View.OnClickListener {
	private int channelId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_channel);
		// This is -1 when the extra is missing, and it is then sent as id=-1.
		channelId = getIntent().getIntExtra("channel_id", -1);
		initTitleBar(getString(R.string.channel_detail));
		findViewById(R.id.tv_today_users).setOnClickListener(this);
		findViewById(R.id.tv_all_users).setOnClickListener(this);
		loadChannelInfo();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, ChannelUsersActivity.class);
		intent.putExtra("key_channel_id", channelId);
		// tv_today_users gives key_type 1, and the only other registered view, tv_all_users, gives
		// 2.
		intent.putExtra("key_type", v.getId() == R.id.tv_today_users ? 1 : 2);
		startActivity(intent);
	}

	private void loadChannelInfo() {
		ApiParams params = new ApiParams();
		params.addQueryParam("id", channelId + "");
		params.addCommonQueryParams(context);
		String url = UserSession.getInstance(context).getApiUrl() + "channel_info";
		new HttpUtils().send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(int rspStatus, String msg) {
				// The raw failure message from the HTTP library is shown as it is.
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String obj) {
				try {
					JSONObject result = new JSONObject(obj);
					// Only status 1 fills the views, and any other status toasts the server's msg.
					// A body that is not JSON is only logged.
					if (result.optInt("status") == 1) {
						Channel channel = Channel.parse(result.optJSONObject("data"));
						((TextView) findViewById(R.id.tv_channel_title)).setText(channel.title);
						((TextView) findViewById(R.id.tv_channel_intro)).setText(channel.intro);
					} else {
						Toast.makeText(context, result.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
