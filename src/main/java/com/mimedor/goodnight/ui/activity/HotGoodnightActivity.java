/*
 * Loads a paged goodnight list with GET apiUrl + requestName and the current offset. Subclasses
 * swap the request name and title through the package constructor. loadList and loadNextPage
 * differ only in the callback that handles the returned page, and pulls in either direction go to
 * PullRefreshListener.
 */
package com.mimedor.goodnight.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.adapter.GoodnightAdapter;
import com.mimedor.goodnight.util.RequestParams;
import com.mimedor.goodnight.util.UserSession;

/**
 * 热门晚安列表；MyGoodnightActivity、MyReceivedGoodnightActivity 只换请求和标题
 */
public class HotGoodnightActivity extends Activity {
	/**
	 * getSimpleName gives the subclass's own name when a subclass is running.
	 */
	final String logTag = getClass().getSimpleName();
	Context context;
	/**
	 * The empty string on start makes the first request ask from the beginning, and every request
	 * sends whatever value this holds.
	 */
	String offset = "";
	GoodnightAdapter adapter;
	PullToRefreshListView pullToRefresh;
	ListView listView;
	private final String requestName;
	private final String title;

	/**
	 * Android creates activities through this public no-argument constructor, while subclasses use
	 * the two-argument one.
	 */
	public HotGoodnightActivity() {
		this("hot_goodnights", "热门晚安");
	}

	HotGoodnightActivity(String requestName, String title) {
		this.requestName = requestName;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodnight_list);
		context = this;
		((TextView) findViewById(R.id.tvTopTitle)).setText(title);
		findViewById(R.id.ivTopLeftImg).setOnClickListener(new BackClickListener(this));
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefresh.setOnRefreshListener(new PullRefreshListener(this));
		listView = pullToRefresh.getRefreshableView();
		listView.setOnItemClickListener(new GoodnightItemClickListener(this));
		loadList(false);
	}

	/** 从 offset 起加载一页并替换列表；fromPull 时结束下拉 */
	void loadList(boolean fromPull) {
		request(new HotLoadCallback(this, fromPull));
	}

	/** 加载下一页并追加到列表 */
	void loadNextPage() {
		// With no adapter yet, no page has been shown, so a next-page request falls back to a full
		// load.
		if (adapter == null) {
			loadList(true);
			return;
		}
		request(new HotRefreshCallback(this));
	}

	private void request(RequestCallBack<String> callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("offset", offset);
		params.addCommonQueryParams(context);
		new HttpUtils().send(HttpMethod.GET, UserSession.getInstance(context).getApiUrl() + requestName,
				params, callback);
	}
}
