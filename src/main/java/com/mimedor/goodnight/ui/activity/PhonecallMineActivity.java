/*
 * Shows the user's phonecall requests from phonecall_list in a list that can be pulled at both
 * ends, plus a title button for creating one. loadPhonecalls and loadMore differ only in the
 * callback they hand to request. request always sends the current offset with the common query
 * params, and each callback decides how to apply the answer.
 */
package com.mimedor.goodnight.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.adapter.PhoneCallAdapter;
import com.mimedor.goodnight.util.ApiParams;
import com.mimedor.goodnight.util.UserSession;

/**
 * 晚安来电：请求列表（拨打或关闭），发布新请求
 */
public class PhonecallMineActivity extends Activity {
	final String tag = "PhonecallMineActivity";
	Context context;
	PullToRefreshListView refreshView;
	ListView listView;
	PhoneCallAdapter adapter;
	/**
	 * Sent as-is on every request. Nothing in this class changes it, so any paging depends on the
	 * callbacks updating it; until then it stays empty.
	 */
	String offset = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_channel_list);
		((TextView) findViewById(R.id.tvTopTitle)).setText(R.string.phonecall_title);
		findViewById(R.id.ivTopLeftImg).setOnClickListener(new PhonecallMineBackListener(this));
		Button createButton = (Button) findViewById(R.id.btnTopRightBtn);
		createButton.setText(R.string.phonecall_create);
		createButton.setOnClickListener(new CreateClickListener(this));
		refreshView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pulling from the top and from the bottom.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(new RefreshListener(this));
		listView = refreshView.getRefreshableView();
		// The first load passes refresh false, which lets its callback tell it apart from a pull.
		loadPhonecalls(false);
	}

	void loadPhonecalls(boolean refresh) {
		request(new PhonecallListCallback(this, refresh));
	}

	void loadMore() {
		request(new PhonecallMoreCallback(this));
	}

	private void request(RequestCallBack<String> callback) {
		ApiParams params = new ApiParams();
		// An empty offset is still sent as a parameter.
		params.addQueryParam("offset", offset);
		params.addCommonQueryParams(context);
		new HttpUtils().send(HttpMethod.GET, UserSession.getInstance(context).getApiUrl() + "phonecall_list",
				params, callback);
	}
}
