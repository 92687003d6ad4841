/*
 * Lists the users of one channel, either today's new followers (key_type 1) or all of them (any
 * other value, default 2), with a matching title. onCreate reads the channel id and type, builds
 * the list, binds the back and item clicks, then loads the first page. Pull-up loads further pages
 * with the offset returned by the last response. Both loads share that offset field and turn
 * pull-up off once a page arrives empty, and tapping a user opens their profile.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.adapter.SimpleUserAdapter;
import com.mimedor.goodnight.models.User;
import com.mimedor.goodnight.ui.BaseActivity;
import com.mimedor.goodnight.util.ApiParams;
import com.mimedor.goodnight.util.UserSession;

import org.json.JSONObject;

import java.util.ArrayList;

public class ChannelUsersActivity extends BaseActivity {
 
	/**
	 * Server paging cursor: empty for the first request, then replaced by each successful page.
	 */
	String offset ="";
	SimpleUserAdapter usersAdapter;
	
	private String baseUrl;
	private UserSession settings;
	
	private  int channelId;
	private int type;
	
	//控件
	PullToRefreshListView pullList;
	ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_users);
		
		settings = UserSession.getInstance(context);
	    baseUrl = settings.getBaseUrl();
		
	    // Any extras bundle passes this check; absent keys fall back to -1 for the channel and 2
	    // for the type.
	    if (getIntent().getExtras() != null) {
	        channelId = getIntent().getIntExtra("key_channel_id", -1);
	    	type = getIntent().getIntExtra("key_type", 2);
	    	// initViews runs first because it reads type for the title and creates the adapter
	    	// used by bindListeners and loadUsers.
	    	initViews();
			bindListeners();
			
			loadUsers(false);
	    } else {
	    	Toast.makeText(context, "出错了", Toast.LENGTH_SHORT).show();
	    	finish();
	    }
	}

	/**
	 * 加载用户
	 */
	final void loadUsers (final boolean isRefresh){
	    String requestUrl = baseUrl + "channel_users";
	    ApiParams params = new ApiParams();
		// Same query as loadMore: offset, channel_id and type plus the common parameters.
		params.addQueryParam("offset", offset);
		params.addQueryParam("channel_id", channelId + "");
		params.addQueryParam("type", type + "");
		params.addCommonQueryParams(context);

		new HttpUtils().send(HttpMethod.GET, requestUrl, params, new RequestCallBack<String>() {				

			@Override
			public void onFailure(int rspStatus, String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();						
			}

			@Override
			public void onSuccess(String obj) {
				try {
					JSONObject result = new JSONObject(obj);
					int status = result.optInt("status");
		    		switch(status){
			    		case 0:
			    			//数据异常
			    			Toast.makeText(context, R.string.loaddata_exception, Toast.LENGTH_SHORT).show();
			    			break;
			    		case 1:
			    			//数据获取成功
							//获取offset
							 offset = result.getJSONObject("data").getString("offset");
							//获取用户列表
							 ArrayList<User> users = User.parseList(result.getJSONObject("data").optJSONArray("data"));
							
							// Only false is passed, which appends to the empty adapter created in
							// initViews.
							if(isRefresh){
								usersAdapter.setItems(users);
								usersAdapter.notifyDataSetChanged();
							}else{
								usersAdapter.addItems(users);
								usersAdapter.notifyDataSetChanged();
							}					
							// An empty page disables pull-up and nothing here re-enables it, so
							// paging stops at that point.
							pullList.setMode(users.isEmpty() ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
			    			break;
			    		case 2:
			    			//缺少参数
			    			Toast.makeText(context, R.string.op_params_invalid, Toast.LENGTH_SHORT).show();
			    			break;
			    		}
					
				} catch (Exception e) {
					// Covers malformed JSON and a missing data or offset key, which leave the list
					// as it was.
					e.printStackTrace();
					Toast.makeText(context, R.string.loaddata_exception, Toast.LENGTH_SHORT).show();
				}																	
			}
		}); 						

	}
	
	private void initViews() {
		TextView titleView = (TextView)findViewById(R.id.tvTopTitle);
		if (type == 1) {
			titleView.setText("今日新增关注用户");
		} else {
			titleView.setText("所有关注用户");
		}
		pullList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		pullList.getLoadingLayoutProxy(false, true).setPullLabel("查看更多");
		pullList.getLoadingLayoutProxy(false, true).setRefreshingLabel("疯狂加载中...");
		pullList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
		//上拉加载更多
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});
		listView = pullList.getRefreshableView();
		this.registerForContextMenu(listView);
		// Created before loadUsers is called, since that call's callback fills this adapter.
		usersAdapter = new SimpleUserAdapter(context, new ArrayList<>());
		listView.setAdapter(usersAdapter);
	}
	
	private void bindListeners() {
		//返回按钮
		findViewById(R.id.ivTopLeftImg).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ChannelUsersActivity.this.finish();
				
			}
			
		});
		//单击事件：进入用户资料
		listView.setOnItemClickListener(new  OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores items that are not User instances; the cast happens only after the
				// check.
				if(usersAdapter.getItem(position) instanceof User){
					User user = (User) usersAdapter.getItem(position);
					Intent intent = new Intent(context, ProfileActivity.class);
					intent.putExtra("uid", user.userId);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * 更多用户
	 */
	final void  loadMore(){
	    String requestUrl = baseUrl + "channel_users";
		ApiParams params = new ApiParams();
		params.addQueryParam("offset", offset);
		params.addQueryParam("channel_id", channelId + "");
		params.addQueryParam("type", type + "");
		params.addCommonQueryParams(context);

		new HttpUtils().send(HttpMethod.GET, requestUrl, params, new RequestCallBack<String>() {				

			@Override
			public void onFailure(int rspStatus, String msg) {
				// The pull indicator is reset before the toast, so the list is not left in its
				// loading state.
				pullList.onRefreshComplete();
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();						
			}
 
			@Override
			public void onSuccess(String obj) {
				try {
					pullList.onRefreshComplete();
					JSONObject result = new JSONObject(obj);
					int status = result.optInt("status");
		    		switch(status){
			    		case 0:
			    			//数据异常
			    			Toast.makeText(context, R.string.loaddata_exception, Toast.LENGTH_SHORT).show();
			    			break;
			    		case 1:
			    			//数据获取成功
							//获取offset
							 offset = result.getJSONObject("data").getString("offset");
							//获取用户列表
							 ArrayList<User> users = User.parseList(result.getJSONObject("data").optJSONArray("data"));
							
							// Always appends, and the offset above is stored first, so the next
							// pull sends the newly returned offset.
							usersAdapter.addItems(users);
							usersAdapter.notifyDataSetChanged();
						
							pullList.setMode(users.isEmpty() ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
			    			break;
			    		case 2:
			    			//缺少参数
			    			Toast.makeText(context, R.string.op_params_invalid, Toast.LENGTH_SHORT).show();
			    			break;
			    		}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, R.string.loaddata_exception, Toast.LENGTH_SHORT).show();
				}																	
			}
		}); 						

	}
}
