/*
 * Lists the channels linked to one user, chosen by the key_type extra: the default 10 uses the
 * user_channel endpoint and any other value uses user_own_channel. newIntent packs the type, user
 * id and title that onCreate reads back. The first request fills the list, and pull-up requests
 * the next page with the offset returned by the previous response. Both load methods update the
 * same offset and turn pull-up off when a page comes back empty.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.Context;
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
import com.mimedor.goodnight.adapter.ChannelAdapter;
import com.mimedor.goodnight.models.Channel;
import com.mimedor.goodnight.ui.BaseActivity;
import com.mimedor.goodnight.util.ApiParams;
import com.mimedor.goodnight.util.ChannelLauncher;
import com.mimedor.goodnight.util.UserSession;

import org.json.JSONObject;

import java.util.ArrayList;

public class ChannelUserBookActivity extends BaseActivity {

	/**
	 * Server paging cursor: empty for the first request, then replaced by each successful page.
	 */
	String offset ="";
	ChannelAdapter channelAdapter;
	
	private String baseUrl;
	private UserSession settings;
	
	private int userId;
	private String title;
	private int type;
	/**
	 * Fixed in onCreate from type and shared by both load methods.
	 */
	private String requestUrl;
	
	//控件
	private TextView titleView;
	PullToRefreshListView pullList;
	ListView listView;
	
	/**
	 * Puts the three extras under the keys onCreate reads; a null title leaves the header text
	 * empty.
	 */
	public static Intent newIntent(Context context, int type, int userId, String title) {
		Intent intent = new Intent(context, ChannelUserBookActivity.class);
		intent.putExtra("key_type", type);
		intent.putExtra("key_user_id", userId);
		intent.putExtra("key_title", title);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_list);
		
		settings = UserSession.getInstance(context);
	    baseUrl = settings.getBaseUrl();
	    userId = getIntent().getIntExtra("key_user_id", -1);
	    title = getIntent().getStringExtra("key_title");
	    // A missing type falls back to 10, so an intent without it gets the user_channel list.
	    type = getIntent().getIntExtra("key_type", 10);
	    if (type == 10) {
	    	requestUrl = baseUrl +"user_channel";
	    } else {
	    	requestUrl = baseUrl +"user_own_channel";
	    }
	    
	    // initViews must run first: it creates the adapter and list that bindListeners and
	    // loadChannels use.
	    initViews();
		bindListeners();
		
		// Passing false appends to the empty adapter from initViews, which gives the same result
		// as replacing it.
		loadChannels(false);
	}
	
	private void initViews() {
		titleView = (TextView)findViewById(R.id.tvTopTitle);
		titleView.setText(title);
		pullList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// These labels belong to the end loading layout, so they describe pull-up loading.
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
		channelAdapter = new ChannelAdapter(context, new ArrayList<Channel>());
		listView.setAdapter(channelAdapter);
	}
	
	private void bindListeners() {
		//返回按钮
		findViewById(R.id.ivTopLeftImg).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ChannelUserBookActivity.this.finish();
				
			}
			
		});
		//单击事件：进入圈子
		listView.setOnItemClickListener(new  OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns a Channel, so this check only filters out null.
				if(channelAdapter.getItem(position) instanceof Channel){
					Channel channel = channelAdapter.getItem(position);
					// The channel's own screen (audio channels their audio one), with channel_id and
					// channel_type.
					ChannelLauncher.openChannel(context, channel.id, channel.type);
				}
			}
		});
	}
	
	/**
	 * 加载圈子
	 */
	final void loadChannels(final boolean isRefresh){
		ApiParams params = new ApiParams();
		params.addQueryParam("offset", offset);
		params.addQueryParam("user_id", userId + "");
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
							//获取显示圈子列表
							 ArrayList<Channel> channels = Channel.parseList(result.getJSONObject("data").optJSONArray("data"));
							
							// true replaces the contents and false appends; only false is passed
							// in this class.
							if(isRefresh){
								channelAdapter.setItems(channels);
								channelAdapter.notifyDataSetChanged();
							}else{
								channelAdapter.addItems(channels);
								channelAdapter.notifyDataSetChanged();
							}					
							// An empty page turns pull-up off, and nothing in this class turns it
							// back on; any non-empty page keeps pull-from-end enabled.
							pullList.setMode(channels.isEmpty() ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
							
			    			break;
			    		case 2:
			    			//缺少参数
			    			Toast.makeText(context, R.string.op_params_invalid, Toast.LENGTH_SHORT).show();
			    			break;
			    		}
					
				} catch (Exception e) {
					// Any parse or missing-key error ends here and shows the generic load error.
					e.printStackTrace();
					Toast.makeText(context, R.string.loaddata_exception, Toast.LENGTH_SHORT).show();
				}																	
			}
		}); 						

	}
	
	/**
	 * 更多圈子
	 */
	final void  loadMore(){
		ApiParams params = new ApiParams();
		params.addQueryParam("offset", offset);
		params.addQueryParam("user_id", userId + "");
		params.addCommonQueryParams(context);

		new HttpUtils().send(HttpMethod.GET, requestUrl, params, new RequestCallBack<String>() {				

			@Override
			public void onFailure(int rspStatus, String msg) {
				// The pull indicator is reset on failure as well, since this request is always
				// started by a pull.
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
							//获取显示圈子列表
							 ArrayList<Channel> channels = Channel.parseList(result.getJSONObject("data").optJSONArray("data"));
							
							channelAdapter.addItems(channels);
							channelAdapter.notifyDataSetChanged();
						
							pullList.setMode(channels.isEmpty() ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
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
