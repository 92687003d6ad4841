/*
 * Shows one channel's posts. onCreate requires channel_id and channel_type extras, then builds the
 * views, binds listeners, fetches the channel info (which in turn fetches its friends) and fetches
 * the first page of posts. Pull-up fetches further pages with the offset and pageNum cursor kept
 * from earlier responses, while loadShows resets that cursor and the adapter. A dropdown opened
 * from the top-right button shows channel details with follow and recommend actions, and
 * channelType decides which bottom panel appears. Subclasses extend bindListeners and prepareSend
 * and reuse requestCallback, whose success path reloads the list from the first page.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.MfApplication;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.adapter.ChannelAdapter;
import com.mimedor.goodnight.adapter.ChannelShowAdapter;
import com.mimedor.goodnight.adapter.FriendAdapter;
import com.mimedor.goodnight.models.Channel;
import com.mimedor.goodnight.models.ChannelShow;
import com.mimedor.goodnight.models.User;
import com.mimedor.goodnight.ui.BaseActivity;
import com.mimedor.goodnight.util.ApiParams;
import com.mimedor.goodnight.util.AudioHelper;
import com.mimedor.goodnight.util.IKeyboardVisibilityListener;
import com.mimedor.goodnight.util.KeyboardVisibilityHelper;
import com.mimedor.goodnight.util.Logger;
import com.mimedor.goodnight.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ChannelShowBaseActivity extends BaseActivity{

	/**
	 * Server root read from the session; every endpoint name is appended to it.
	 */
	protected  String baseUrl;
	
	protected MfApplication app;
	protected UserSession settings;
	
	/**
	 * -1 when the extra is missing; loadChannelInfo and loadFriends skip their requests unless it
	 * is at least 1.
	 */
	protected int channelId;//圈子id
	/**
	 * Selects the bottom panel initViews shows: 1 text, 2 picture, 3 audio, 4 vote.
	 */
	protected int channelType;
	/**
	 * A value above 0 narrows loadShows to that post and hides every input panel.
	 */
	protected int showId;//帖子id
	
	/**
	 * Static. Holds this instance's handler only between a valid onCreate and onDestroy. Every
	 * message sent to it calls initData. A newer instance overwrites it, and the instance it holds
	 * sets it to null in onDestroy.
	 */
	public static Handler currentHandler = null;
	
	/**
	 * Paging cursor for loadMoreShows: loadShows resets both to empty, each successful page
	 * updates offset, and pageNum is taken only from a response that arrives while it is still
	 * empty.
	 */
	protected String offset = "";
	protected String pageNum = "";
	
	//圈子信息
	protected Channel channel;
	/**
	 * Replaced with a new empty adapter by every loadShows call, so code must read this field each
	 * time rather than keep an earlier instance.
	 */
	protected ChannelShowAdapter showAdapter;
	protected ChannelAdapter channelAdapter;
	/**
	 * One player shared with every adapter loadShows creates; stopped in onPause and released in
	 * onDestroy.
	 */
	protected AudioHelper voicePlayer;
	
	//语音文件路径
	protected String audioPath;

	//控件
	protected TextView topTitle;
	protected Button topRightBtn;
	protected PullToRefreshListView pullRefreshList;
	protected ListView showListView;
	protected RelativeLayout emptyLayout;
	
	//ChannelShow列表上的下拉框
	protected LinearLayout dropdownLayout;
	protected ScrollView dropdownScroll;
	protected ImageView dropdownChannelIcon;
	protected TextView dropdownChannelTitle;
	protected TextView dropdownOwnerName;
	protected TextView dropdownToDetail;
	protected TextView dropdownChannelIntro;
	protected Button dropdownBookBtn;//关注/取消关注按钮
	protected Button dropdownRecommendBtn;//推荐按钮
	protected TextView dropdownFriendsText;
	protected ListView dropdownFriendsList;
	
	//媒体图片预览
	protected RelativeLayout mediaPreviewLayout;
	
	//底部输入区域
	protected RelativeLayout basePanel;
	protected RelativeLayout addPicPanel;
	protected RelativeLayout addSoundPanel;
	protected RelativeLayout addVotePanel;
	//添加图片提示
	protected ImageView mediaPreviewImage;
	protected TextView mediaSummary;
	protected TextView mediaCancelBtn;
	
	//底部输入和发送
	protected EditText inputEditText;
	protected TextView sendBtn;
	
	//发布结果回调
	protected RequestCallBack<String> requestCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(int rspStatus, String msg) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(String obj) {
			// Starts over from the first page with a fresh adapter, so the list is rebuilt after a
			// post succeeds.
			loadShows(true);
		}
	};
	
	/**
	 * Bound to the main thread's looper, since the activity is constructed there; it calls this
	 * class's private initData, which no subclass can override.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//重新加载
			initData();
		}
		
	};
	
	/*=======================分割线，以下是基础方法========================*/
	
	//重载一些基类的方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_show);
		app = MfApplication.getInstance();
		settings = UserSession.getInstance(context);
		baseUrl = settings.getBaseUrl();
		
		//初始化播放控件
	    voicePlayer = new AudioHelper(context, settings.getAudioPath());
		
		Intent intent = getIntent();
		// Both channel_id and channel_type must be present; show_id is optional and falls back to
		// -1, which counts as no single post.
		if (intent != null && intent.hasExtra("channel_id") && intent.hasExtra("channel_type")) {
			channelId = intent.getIntExtra("channel_id", -1);
			channelType = intent.getIntExtra("channel_type", -1);
			
			//首页点击channelshow可能要到某一showid
			showId = intent.getIntExtra("show_id", -1);
			
			currentHandler = handler;
			
			// Order matters: bindListeners and the loads use views that initViews looks up, and
			// loadShows installs the adapter the keyboard listener reads.
			initViews();
			bindListeners();
			loadChannelInfo();
			loadShows(false);
		}else{
			// Without the extras no view is set up, so the screen closes immediately.
			Toast.makeText(context, "出错了", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		// Cleared before the activity is torn down, so posted reloads cannot reach it afterwards. A
		// newer screen's handler stays.
		if (currentHandler == handler) {
			currentHandler = null;
		}
		if (voicePlayer != null) {
			voicePlayer.release();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open dropdown and consumes the press; only when the dropdown is
		// hidden does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (dropdownLayout.isShown()) {
				hideDropdown();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		if (voicePlayer != null) {
			voicePlayer.stop();
		}
		
		//发布状态中断
		if(inputEditText != null && inputEditText.hasFocus()){
			inputEditText.clearFocus();
		}
		
		super.onPause();
	}
	
	protected void initViews() {
		topTitle = (TextView)findViewById(R.id.tvTopTitle);
		topRightBtn = (Button)findViewById(R.id.btnTopRightBtn);
		// The text is cleared so the button shows only its right-hand drawable, the same icon
		// hideDropdown restores when nothing is booked.
		topRightBtn.setText("");
		topRightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.action_bar_more_normal), null);
		
		emptyLayout = (RelativeLayout)findViewById(R.id.layout_empty);
		pullRefreshList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// The proxy for (false, true) covers only the end loading layout, so these labels apply to
		// pull-up loading.
		pullRefreshList.getLoadingLayoutProxy(false, true).setPullLabel("查看更多");
		pullRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel("疯狂加载中...");
		pullRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
		//上拉加载更多
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreShows();
			}
		});
		showListView = pullRefreshList.getRefreshableView();
		this.registerForContextMenu(showListView);
		
		//顶部下拉框
		dropdownLayout = (LinearLayout)findViewById(R.id.layout_channel_show_page_dropdown); 
		dropdownScroll = (ScrollView)findViewById(R.id.scrollview_dropdown);
		dropdownChannelIcon = (ImageView)findViewById(R.id.img_dropdown_channel_icon);
		dropdownChannelTitle = (TextView)findViewById(R.id.tv_dropdown_channel_title);
		dropdownOwnerName = (TextView)findViewById(R.id.tv_dropdown_owner_name);
		dropdownToDetail = (TextView)findViewById(R.id.tv_dropdown_to_detail);
		dropdownChannelIntro = (TextView)findViewById(R.id.tv_dropdown_channel_intro);
		dropdownBookBtn = (Button)findViewById(R.id.btn_dropdown_channel_book);
		dropdownRecommendBtn = (Button)findViewById(R.id.btn_dropdown_channel_recommend);
		dropdownFriendsText = (TextView)findViewById(R.id.tv_dropdown_friends);
		dropdownFriendsList = (ListView)findViewById(R.id.listview_dropdown_friends);
		
		//图片预览控件
		mediaPreviewLayout = (RelativeLayout)findViewById(R.id.layout_media_preview);
		
		//底部输入区域
		basePanel = (RelativeLayout)findViewById(R.id.layout_base_panel);
		addPicPanel = (RelativeLayout)findViewById(R.id.layout_addpic_panel);
		addSoundPanel = (RelativeLayout)findViewById(R.id.layout_addsound_panel);
		addVotePanel = (RelativeLayout)findViewById(R.id.layout_addvote_panel);
		//添加图片提示
		mediaPreviewImage = (ImageView)findViewById(R.id.img_media_preview);
		mediaSummary = (TextView)findViewById(R.id.tv_media_summary);
		mediaCancelBtn = (TextView)findViewById(R.id.tv_media_cancel_btn);
		
		//底部输入和发送
		inputEditText = (EditText)findViewById(R.id.edt_input);
		sendBtn = (TextView)findViewById(R.id.tv_send_btn);
		
		//显示底部添加按钮
		switch(channelType){
			// channelType picks a single bottom panel; values outside 1 to 4 leave every panel at
			// its layout default.
			case 1:
				//基类
				basePanel.setVisibility(View.VISIBLE);
				break;
			case 2:
				//照片
				addPicPanel.setVisibility(View.VISIBLE);
				break;
			case 3:
				//语音
				addSoundPanel.setVisibility(View.VISIBLE);
				break;
			case 4:
				//投票
				addVotePanel.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		
		//首页点击channelshow可能要到某一showid，如果显示某一帖子，底部添加按钮不可用，且不能上拉
		if (showId > 0) {
			// Runs after the switch so it overrides whichever panel was shown: a single-post view
			// accepts no input and no paging.
			basePanel.setVisibility(View.GONE);
			addPicPanel.setVisibility(View.GONE);
			addSoundPanel.setVisibility(View.GONE);
			addVotePanel.setVisibility(View.GONE);
			//不能上拉
			pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		
	}
	
	protected void bindListeners() {
		//返回按钮
		findViewById(R.id.ivTopLeftImg).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ChannelShowBaseActivity.this.finish();
				
			}
			
		});
		
		//有下拉框，点击其他地方下拉框消失
		topRightBtn.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				// Only opening happens here; closing goes through hideDropdown, which also resets
				// this button's icon.
				dropdownLayout.setVisibility(View.VISIBLE);
			}
		});
		dropdownLayout.setOnTouchListener(new OnTouchListener () {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch that reaches the overlay itself closes it on the first event and is
				// consumed.
				hideDropdown();
				return true;
			}
		});
		dropdownFriendsList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only User items open a profile; anything else the adapter returns leaves the
				// dropdown open.
				if (parent.getAdapter().getItem(position) instanceof User) {
					User user = (User) parent.getAdapter().getItem(position);
					
					//转到用户资料
					Intent intent = new Intent(context, ProfileActivity.class);
					intent.putExtra("uid", user.userId);
					startActivity(intent);
					hideDropdown();
				}
			}
		});
		dropdownOwnerName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					
				// channel is assigned only after loadChannelInfo succeeds; until then no owner is known.
				if (channel != null) {
					Intent intent = new Intent(context, ProfileActivity.class);
					intent.putExtra("uid", channel.owner);
					startActivity(intent);
				}
				
				hideDropdown();
			}
		});
		dropdownToDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					
				//转到圈子资料
				Intent intent = new Intent(context, EditChannelActivity.class);
				intent.putExtra("channel_id", channel.id);
				startActivity(intent);
				
				hideDropdown();
			}
		});

		dropdownBookBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bookChannel();
			}
		});
		
		//推荐按钮
		dropdownRecommendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				recommendChannel();				
			}            
		});
		
		//发送按钮
		sendBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Dispatches to the overriding prepareSend, such as the audio screen's upload
				// path.
				prepareSend();
				
			}
			
		});
		
		//文本框聚焦
		inputEditText.setOnFocusChangeListener(new  OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Restores the placeholder whenever the field loses focus, whether from onPause,
				// prepareSend or the back key.
				if (!hasFocus) {
					inputEditText.setHint(getString(R.string.reply_hint));
				}
			}
		});
		
		 inputEditText.setOnKeyListener(new OnKeyListener() {
			    @Override
			    public boolean onKey(View v, int keyCode, KeyEvent event) {
			        // While the field receives keys, back only clears focus and is consumed, so it
			        // never reaches onKeyDown.
			        if (keyCode == KeyEvent.KEYCODE_BACK) {
			        	inputEditText.clearFocus();
			        	return true;
			        }
			        return false;
			    }
		});
		 
		 //监听键盘显示隐藏
		 new KeyboardVisibilityHelper(
					findViewById(R.id.layout_channel_show_page_main))
					.setListener(new IKeyboardVisibilityListener() {
						@Override
						public void onVisibilityChanged(boolean visible) {
							// Hides the empty-state view while the keyboard is up, and shows it
							// again when the keyboard closes and the list is empty.
							if (visible) {
								emptyLayout.setVisibility(View.GONE);
							}else{
								emptyLayout.setVisibility(showAdapter.getCount() < 1 ? View.VISIBLE : View.GONE);
							}
						}
					});
		 
		 //取消预览
		 mediaCancelBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Drops the preview, reopens the keyboard with SHOW_FORCED, swaps the bottom
				// panels and forgets the chosen audio file.
				mediaPreviewLayout.setVisibility(View.GONE);
				inputEditText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) ChannelShowBaseActivity.this 
						.getSystemService(INPUT_METHOD_SERVICE); 
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_NOT_ALWAYS);
				
				addPicPanel.setVisibility(View.VISIBLE);
				basePanel.setVisibility(View.GONE);
				
				audioPath = null;
			}
		});
	}
	
	protected void prepareSend(){
		//收起软键盘
		inputEditText.clearFocus();
		// Focus moves to the list so the input field loses it and its hint returns; the keyboard
		// is then hidden using the field's window token.
		pullRefreshList.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		inputManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
	}
	
	/*=======================分割线，以下是业务方法========================*/
	protected void hideDropdown() {
		//在下拉框关上时，把topRightBt的icon设置回原来状态
		if (channel != null && channel.isBooked) {
			// The icon reflects follow state: the added variant only when channel has loaded and
			// is booked, the normal one otherwise.
			topRightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.action_bar_more_channel_added), null);
		} else {
			topRightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.action_bar_more_normal), null);
		}
		
		//隐藏下拉框
		dropdownLayout.setVisibility(View.GONE);
	}
	
	protected void bindChannel(Channel c) {
		// Requires c and c.ownerInfo to be non-null; called after each channel load and after
		// every follow change.
		topTitle.setText(c.title);
		
		dropdownChannelTitle.setText(c.title);
		dropdownOwnerName.setText(c.ownerInfo.nickname);
		dropdownChannelIntro.setText(c.intro);
		// The owner id is compared as text with app.userId, so the detail entry appears only for
		// the logged-in owner.
		if (app.isLogin()
				&& (c.owner + "").equals(app.userId)) {
			dropdownToDetail.setVisibility(View.VISIBLE);
		}else{
			dropdownToDetail.setVisibility(View.GONE);
		}
		
		// Sets the top icon and the follow button text from the same flag, matching what
		// hideDropdown restores.
		if (c.isBooked) {
			topRightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.action_bar_more_channel_added), null);
			dropdownBookBtn.setText(R.string.cancel_book_channel);
		} else {
			topRightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.action_bar_more_normal), null);
			dropdownBookBtn.setText(R.string.book_channel);
		}
		
		
		//指定用户显示推荐按钮
		if("2001".equals(app.userId)){
			// This method only ever shows the recommend button, for that one user id; it never
			// hides it.
			dropdownRecommendBtn.setVisibility(View.VISIBLE);
		}
	}
	
	protected void bookChannel() {
		// The same request both follows and unfollows; the server's status code tells which
		// happened.
		String requestUrl = baseUrl + "book_channel";
		ApiParams params = new ApiParams();
		params.addQueryParam("channel_id", channelId + "");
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
					// Only status 1 and 5 change state: they set isBooked, redraw through
					// bindChannel and then call initData; other listed codes only toast, and
					// unlisted codes do nothing.
					switch (status) {
					case 0:
						// 数据异常
						Toast.makeText(context, R.string.loaddata_exception, Toast.LENGTH_SHORT).show();
						break;
					case 1:
						// book成功
						Toast.makeText(context, R.string.book_channel_success, Toast.LENGTH_SHORT).show();
						channel.isBooked = true;
						bindChannel(channel);

						//重新加载
						initData();
						
						break;
					case 2:
						// 缺少参数
						Toast.makeText(context, R.string.op_params_invalid, Toast.LENGTH_SHORT).show();
						break;
					case 3:
						// 小黑屋
						Toast.makeText(context, R.string.user_forbidden_operate, Toast.LENGTH_SHORT).show();
						break;
					case 4:
						// 用户超出最大book数，出现失败
						Toast.makeText(context, R.string.book_channel_fail_over_max, Toast.LENGTH_SHORT).show();
						break;
					case 5:
						// 撤销book成功
						Toast.makeText(context, R.string.cancel_book_channel_success, Toast.LENGTH_SHORT).show();
						channel.isBooked = false;
						bindChannel(channel);

						//重新加载
						initData();
						break;
					case 6:
						// 官方群不能退出
						Toast.makeText(context, R.string.cannot_exit_spchannel, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	//推荐圈子
	protected void recommendChannel() {
		// Unlike the other endpoints this path adds a subdirectory to baseUrl; the response only
		// drives a toast and changes no local state.
		String requestUrl = baseUrl + "admin/Api/recommend_channel";
		ApiParams params = new ApiParams();
		params.addQueryParam("channel_id", channelId + "");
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
					switch (status) {
					case 0:
						// 数据异常
						Toast.makeText(context, R.string.loaddata_exception, Toast.LENGTH_SHORT).show();
						break;
					case 1:
						// 推荐成功
						Toast.makeText(context, R.string.opt_success, Toast.LENGTH_SHORT).show();
						break;
					case 2:
						// 缺少参数
						Toast.makeText(context, R.string.op_params_invalid, Toast.LENGTH_SHORT).show();
						break;
					case 3:
						// 数据不存在
						Toast.makeText(context, R.string.channel_is_not_exist, Toast.LENGTH_SHORT).show();
						break;
					case 4:
						// 失败
						Toast.makeText(context, R.string.opt_fail, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	/*=======================分割线，以下是数据获取========================*/
	
	/**
	 * 加载圈子信息
	 */
	protected void loadChannelInfo() {
		// The -1 fallback for a missing extra skips the request, as does 0.
		if (channelId >= 1) {
			String requestUrl = baseUrl + "channel_info";
			ApiParams params = new ApiParams();
			params.addQueryParam("id", channelId + "");
			params.addCommonQueryParams(context);

			new HttpUtils().send(HttpMethod.GET, requestUrl, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(int rspStatus, String msg) {
				}

				@Override
				public void onSuccess(String obj) {
					try {
						JSONObject result = new JSONObject(obj);
						int status = result.optInt("status");
						switch (status) {
						case 0:
							// 数据异常
							break;
						case 1:
							// 数据获取成功
							channel = Channel.parse(result.optJSONObject("data"));
							bindChannel(channel);
							
							//加载浮动好友信息
							loadFriends();
							break;
						case 2:
							// 缺少参数
							break;
						case 3:
							// 数据不存在
							Toast.makeText(context, R.string.channel_is_not_exist, Toast.LENGTH_SHORT).show();
							// A missing channel closes the screen after the toast.
							ChannelShowBaseActivity.this.finish();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}
	}
	
	/**
	 * 加载圈子浮动信息
	 */
	protected void loadFriends() {
		if (channelId >= 1) {
			String requestUrl = baseUrl + "channel_friends";
			ApiParams params = new ApiParams();
			params.addQueryParam("channel_id", channelId + "");
			params.addCommonQueryParams(context);

			new HttpUtils().send(HttpMethod.GET, requestUrl, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(int rspStatus, String msg) {
				}

				@Override
				public void onSuccess(String obj) {
					try {
						JSONObject result = new JSONObject(obj);
						int status = result.optInt("status");
						switch (status) {
						case 0:
							// 数据异常
							if (app.isLogin()) {
								Toast.makeText(context, R.string.loaddata_exception, Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							// 数据获取成功
							final ArrayList<User> userList = User.parseList(result.optJSONArray("data"));
							
							// The count suffix is added only when non-empty: 3 friends give
							// 浮动好友3人, none gives 浮动好友 alone.
							dropdownFriendsText.setText("浮动好友" + ((userList.size() == 0) ? "" : userList.size() + "人"));
							dropdownFriendsList.setAdapter(new FriendAdapter(context, userList));

							break;
						case 2:
							// 缺少参数
							if (app.isLogin()) {
								Toast.makeText(context, R.string.op_params_invalid, Toast.LENGTH_SHORT).show();
							}
							break;
						case 3:
							// 数据不存在
							if (app.isLogin()) {
								Toast.makeText(context, R.string.channel_is_not_exist, Toast.LENGTH_SHORT).show();
							}
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}
	}
	
	/**
	 * 加载圈子
	 */
	protected void loadShows(final boolean isRefresh) {
		// Resetting the cursor and installing an empty adapter before the request clears the list
		// at once and makes the request carry empty offset and page_num values.
		offset = "";
		pageNum = "";
		showAdapter = new ChannelShowAdapter(context, new ArrayList<ChannelShow>(), voicePlayer, false);
		showListView.setAdapter(showAdapter);
		
		String requestUrl = baseUrl + "channel_shows";
		ApiParams params = new ApiParams();
		params.addQueryParam("channel_id", channelId + "");
		params.addQueryParam("offset", offset);
		params.addQueryParam("page_num", pageNum);
		params.addCommonQueryParams(context);
		if (showId > 0) {
			// Only a positive showId is sent; the default -1 is left out.
			params.addQueryParam("show_id", showId + "");
		}

		new HttpUtils().send(HttpMethod.GET, requestUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(int rspStatus, String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				
				pullRefreshList.onRefreshComplete();
				// The adapter was just replaced with an empty one, so after a failure the empty
				// view shows.
				emptyLayout.setVisibility(showAdapter.getCount() < 1 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onSuccess(String obj) {
				try {
					pullRefreshList.onRefreshComplete();
					String json = obj;
					Logger.debug(logTag, json);
					JSONObject result = new JSONObject(json);
					int status = result.optInt("status");
					switch (status) {
					case 0:
						// 数据异常
						break;
					case 1:
						// 数据获取成功
						JSONObject data = result.getJSONObject("data");
						// 获取offset
						offset = data.getString("offset");
						// 获取显示圈子列表
						if("".equals(pageNum)){
							// 获取分页信息
							offset = data.getString("offset");
							// pageNum was emptied above, so this branch normally runs and stores
							// the page number that loadMoreShows sends later.
							pageNum = data.getString("pageNo");
						}
						ArrayList<ChannelShow> shows = ChannelShow.parseList(data.optJSONArray("data"));					
						// setItems replaces the contents rather than appending, since this is the
						// first page.
						showAdapter.setItems(shows);
						showAdapter.notifyDataSetChanged();
						
						emptyLayout.setVisibility(showAdapter.getCount() < 1 ? View.VISIBLE : View.GONE);
						break;
					case 2:
						// 缺少参数
						Toast.makeText(context, R.string.op_params_invalid, Toast.LENGTH_SHORT).show();
						break;
					case 3:
						// 数据不存在
						break;
					}
				} catch (Exception e) {
					// Catching Exception also covers a missing data, offset or pageNo key, which
					// getJSONObject and getString reject; the list then stays empty.
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * 更多圈子
	 */
	protected void loadMoreShows() {
		String requestUrl = baseUrl + "channel_shows";
		ApiParams params = new ApiParams();
		params.addQueryParam("channel_id", channelId + "");
		// Sends the cursor from the last successful page; before any success both values are
		// empty.
		params.addQueryParam("offset", offset);
		params.addQueryParam("page_num", pageNum);
		params.addCommonQueryParams(context);

		new HttpUtils().send(HttpMethod.GET, requestUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(int rspStatus, String msg) {
				// The pull indicator is reset on every outcome, failure included.
				pullRefreshList.onRefreshComplete();
			}

			@Override
			public void onSuccess(String obj) {
				try {
					pullRefreshList.onRefreshComplete();
					JSONObject result = new JSONObject(obj);
					int status = result.optInt("status");
					switch (status) {
					case 0:
						// 数据异常
						Toast.makeText(context, R.string.loaddata_exception, Toast.LENGTH_SHORT).show();
						break;
					case 1:
						// 数据获取成功
						JSONObject json = result.getJSONObject("data");
						// 获取offset
						offset = json.getString("offset");
						// 获取显示圈子列表
						if("".equals(pageNum)){
							// 获取分页信息
							offset = json.getString("offset");
							// Runs only while pageNum is still empty, that is when no earlier page
							// set it; otherwise the first page number is kept.
							pageNum = json.getString("pageNo");
						}
						ArrayList<ChannelShow> shows = ChannelShow.parseList(json.optJSONArray("data"));					
						// addItems appends, unlike loadShows, which uses setItems.
						showAdapter.addItems(shows);
						showAdapter.notifyDataSetChanged();
						emptyLayout.setVisibility(showAdapter.getCount() < 1 ? View.VISIBLE : View.GONE);
						break;
					case 2:
						// 缺少参数
						Toast.makeText(context, R.string.op_params_invalid, Toast.LENGTH_SHORT).show();
						break;
					case 3:
						// 数据不存在
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * Private, so the audio subclass's own initData does not override it; the handler and
	 * bookChannel reach only this method.
	 */
	private void initData() {
	}
}
