/*
 * Shows one conversation. onCreate checks the login and the recv_id, name and avatar extras, then
 * opens the message and chat-user stores for the logged-in user. It then loads a page of stored
 * history, builds the views and listeners, marks the conversation read and attaches the list
 * adapter. A send goes through sendTextInput, which picks a message type from any pending channel
 * or goodnight attachment. sendChatMessage then stores the message locally, hands it to the shared
 * ChatSender and appends it to the list. lastTime is shared by the history loader and the sender,
 * so a time stamp is shown only after a gap of more than 180 seconds.
 */
package com.mimedor.goodnight.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.MfApplication;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.ui.BaseActivity;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.AudioHelper;
import com.mimedor.goodnight.util.KeyboardVisibilityHelper;
import com.mimedor.goodnight.util.RequestParams;
import com.mimedor.goodnight.util.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Chat screen for one recipient. The static fields let other code see the open chat: isForeground
 * follows onResume and onPause, and currentRecvId holds the recipient id. currentHandler is set
 * only after the extras check passes, and onDestroy clears it while it is still this screen's.
 */
public class ChatBaseActivity extends BaseActivity {
	public static boolean isForeground = false;
	public static Handler currentHandler = null;
	public static int currentRecvId;

	protected Handler handler = new ChatHandler(this);

	protected List<ProgressBar> progressBars;
	protected Map<String, Long> keyTimes;

	protected TextView tvTopTitle;
	protected ChatListAdapter chatter;
	protected ChatSender chatSender;
	protected MessageDao messageDao;
	protected ChatUserDao chatUserDao;
	protected AudioHelper audioHelper;

	protected LinearLayout layoutPage;
	protected PullToRefreshListView pull_refresh_listview;
	protected ListView chatListView;

	protected EditText etInput;
	protected TextView tvSend;

	protected RelativeLayout layoutMediaPreview;
	protected ImageView imgMediaPreview;
	protected TextView tvMediaSummary;
	protected TextView tvMediaCancelBtn;

	protected ArrayList<ChatMessage> messages;
	protected int myUserId;        //我的userid
	protected int recvId;        //他的userid
	protected String recvName;        //他的名字
	protected String recvAvatar;
	/**
	 * Starts at 0, below the threshold of 30 checked in sendChatMessage, so a type 7 message goes
	 * out as type 1 until this value is raised.
	 */
	protected int recvVersionCode = 0;
	/**
	 * Upper bound handed to the history query; loadHistoryMessages lowers it to the smallest id it
	 * keeps, so a later call passes a smaller bound.
	 */
	protected Integer currentMaxId = Integer.MAX_VALUE;
	protected MfApplication app;
	protected UserSession session;
	protected String strBaseUrl;
	/**
	 * Epoch seconds of the last shown time stamp; loadHistoryMessages seeds it from the first kept
	 * row, and sendChatMessage moves it forward whenever it shows a new stamp.
	 */
	protected long lastTime = 0;
	protected boolean needScrollToBottom = true;

	protected SimpleChannelShow channelShow;
	protected SimpleGoodnight goodnightShow;

	/**
	 * Order matters: the DAOs need myUserId, loadHistoryMessages needs messageDao, setupAdapter
	 * needs the list view from initViews and the audioHelper, and markChatRead needs both DAOs.
	 * Every failure branch calls finish() with these fields still null, which is why onPause and
	 * onDestroy check for null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);

		app = MfApplication.getInstance();
		session = UserSession.getInstance(app);
		chatSender = ChatSender.getInstance();
		strBaseUrl = session.getBaseUrl();

		if (!app.isLoggedIn()) {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Intent intent = getIntent();
			if (intent == null) {
				Toast.makeText(context, "出错了", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// All three extras are required; the channel and goodnight extras are optional and
				// stay null when absent.
				if (intent.hasExtra("recv_id") && intent.hasExtra("name") && intent.hasExtra("avatar")) {
					recvId = getIntent().getExtras().getInt("recv_id");
					recvName = getIntent().getExtras().getString("name");
					recvAvatar = getIntent().getExtras().getString("avatar");
					currentRecvId = recvId;

					channelShow = (SimpleChannelShow) intent.getSerializableExtra("simple_channel_show");
					goodnightShow = (SimpleGoodnight) intent.getSerializableExtra("simple_goodnight");

					// The recipient's version code only matters for type 7 sends, which need a
					// goodnight attachment.
					if (goodnightShow != null) {
						requestUserVersionCode();
					}

					// Published only once the extras are valid, so a screen that finishes early
					// never replaces another chat's handler.
					currentHandler = handler;

					// app.userId must hold a decimal integer, or Integer.parseInt throws
					// NumberFormatException.
					myUserId = Integer.parseInt(app.userId);

					messageDao = new MessageDao(this, myUserId);
					chatUserDao = new ChatUserDao(this, myUserId);

					messages = loadHistoryMessages();
					audioHelper = new AudioHelper(context, session.getAudioPath());
					initViews();
					initListeners();
					markChatRead();
					setupAdapter();
				} else {
					Toast.makeText(context, "出错了", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	}

	/**
	 * Sends a GET to the API base plus user_version_code with the common params and the recipient
	 * id; the reply is handled asynchronously by VersionCodeCallback, which is given this screen.
	 */
	private void requestUserVersionCode() {
		String baseUrl = UserSession.getInstance(context).getApiUrl();
		String url = baseUrl + "user_version_code";
		RequestParams params = new RequestParams();
		params.addCommonParams(context);
		params.addParam("user_id", recvId + "");
		new HttpUtils().send(HttpMethod.GET,
				url,
				params,
				new VersionCodeCallback(this));
	}

	/**
	 * <b>功能描述：</b>发送新消息<br><br>
	 */
	protected void sendChatMessage(MessageBody msgBody) {
		// Clearing the input, hiding the preview and nulling both attachments makes an attachment
		// go out with one message only; the next send from sendTextInput is plain type 1.
		etInput.setText("");
		layoutMediaPreview.setVisibility(View.GONE);

		if (channelShow != null) {
			channelShow = null;
		}

		if (goodnightShow != null) {
			goodnightShow = null;
		}

		needScrollToBottom = true;
		// Times are in epoch seconds. With lastTime 1000, a send at 1181 gives 181 > 180, shows a
		// stamp and moves lastTime to 1181; a send at 1300 then gives 119 and shows none.
		long currentTime = new Date().getTime() / 1000;
		boolean needShowTime = false;
		if (currentTime - lastTime > 180) {
			lastTime = currentTime;
			needShowTime = true;
		}
		ChatMessage outMsg = new ChatMessage();
		outMsg.setShowTime(needShowTime);
		outMsg.setTime(currentTime);
		outMsg.setRecvId(recvId);
		outMsg.setState(1);
		outMsg.setContent(msgBody.toContent());
		outMsg.setSendId(myUserId);

		// The row is stored first so its local id can be set on both the body and the message; the
		// adapter's updateState later finds this row by that same id.
		int localId = messageDao.insert(outMsg, "", "");

		msgBody.setId(localId);
		outMsg.setId(localId);

		// The stored content was built at type 7 above. Only the copy passed to chatSender drops
		// to type 1, and only while recvVersionCode is below 30.
		if (msgBody.getType() == 7) {
			if (recvVersionCode < 30) {
				msgBody.setType(1);
			}
		}

		chatSender.send(msgBody.toContent(), recvId, localId, 1);

		chatter.add(outMsg);

		// Jumps to the last row so the new message is visible.
		chatListView.setSelection(chatListView.getCount() - 1);
	}

	/**
	 * <b>功能描述：</b> 判断当前触摸点是否在EditText外<br><br>
	 */
	protected boolean isOutsideInput(View v, MotionEvent e) {
		// Returns true only when the view is an EditText and the touch lies outside its bounds in
		// window coordinates; a null or non-EditText view gives false. The bounds checks are
		// strict, so a touch exactly on an edge counts as outside.
		if (v != null) {
			if (v instanceof EditText) {
				int l[] = new int[2];
				v.getLocationInWindow(l);
				int _x = l[0];
				int _y = l[1];
				int _bottom = v.getHeight() + _y;
				int _right = v.getWidth() + _x;
				if (e.getX() > _x && e.getX() < _right && e.getY() > _y && e.getY() < _bottom) {
					return false;
				}
				return true;
			}
		}
		return false;

	}

	/**
	 * Must run after the extras are read, since it uses recvName, channelShow and goodnightShow,
	 * and before initListeners and setupAdapter, which use the views found here.
	 */
	protected void initViews() {
		layoutPage = (LinearLayout) findViewById(R.id.layout_page);
		tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
		tvTopTitle.setText(recvName);
		Button btnTR = (Button) findViewById(R.id.btnTopRightBtn);
		btnTR.setText("资料");
		btnTR.setOnClickListener(new ProfileButtonListener(this));

		pull_refresh_listview = (PullToRefreshListView) findViewById(R.id.pull_refresh_chat_list);
		// Labels are set only on the start loading layout, the one shown when pulling down for
		// older history.
		pull_refresh_listview.getLoadingLayoutProxy(true, false).setPullLabel("查看历史消息");
		pull_refresh_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("...");
		pull_refresh_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("查看历史消息");
		pull_refresh_listview.setOnRefreshListener(new HistoryRefreshListener(this));
		chatListView = pull_refresh_listview.getRefreshableView();
		registerForContextMenu(chatListView);

		etInput = (EditText) findViewById(R.id.etInput);
		tvSend = (TextView) findViewById(R.id.tvSend);

		//初始化预览图区域
		layoutMediaPreview = (RelativeLayout) findViewById(R.id.layout_media_preview);
		imgMediaPreview = (ImageView) findViewById(R.id.img_media_preview);
		tvMediaSummary = (TextView) findViewById(R.id.tv_media_summary);
		tvMediaCancelBtn = (TextView) findViewById(R.id.tv_media_cancel_btn);

		//初始化预览区域
		if (channelShow != null) {
			// Type 3 attachments get a voice label before the summary; the image path is joined to
			// strBaseUrl, and the image view is hidden when there is no image.
			String summary = channelShow.summary;
			if (channelShow.type == 3) {
				summary = "[语音] " + summary;
			}
			tvMediaSummary.setText(summary);
			if (!TextUtils.isEmpty(channelShow.image)) {
				ImageLoader.getInstance().displayImage(strBaseUrl + channelShow.image, imgMediaPreview);
				imgMediaPreview.setVisibility(View.VISIBLE);
			} else {
				imgMediaPreview.setVisibility(View.GONE);
			}
			layoutMediaPreview.setVisibility(View.VISIBLE);
		}

		//初始化晚安预览区域
		if (goodnightShow != null) {
			// Runs after the channel block, so if both attachments are present this summary
			// replaces the channel one and the image is hidden.
			tvMediaSummary.setText(goodnightShow.summary);
			imgMediaPreview.setVisibility(View.GONE);
			layoutMediaPreview.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Needs the views from initViews; called earlier, etInput and layoutMediaPreview would still
	 * be null.
	 */
	protected void initListeners() {
		findViewById(R.id.ivTopLeftImg).setOnClickListener(new BackButtonListener(this));
		etInput.setOnFocusChangeListener(new InputFocusListener(this));
		etInput.setOnKeyListener(new InputKeyListener(this));

		new KeyboardVisibilityHelper(findViewById(R.id.layout_page)).setListener(new KeyboardStateListener(this));

		chatListView.setOnItemLongClickListener(new MessageLongClickListener(this));

		layoutMediaPreview.setOnClickListener(new PreviewClickListener(this));
	}

	/**
	 * <b>功能描述：</b> 发送文本内容<br><br>
	 */
	protected void sendTextInput() {
		// Input that is blank after trimming sends nothing; after that the action-block check and
		// ban state 1 can also stop the send, the latter with a long toast.
		String content = etInput.getText().toString().trim();

		if ("".equals(content)) {
			return;
		}

		if (AppUtils.isActionBlocked(context)) {
			return;
		}

		if (session.getBanState() == 1) {
			Toast.makeText(context, "抱歉，你目前还被关在小黑屋，暂时不能发言，如有疑义，请前往“设置->意见反馈”解释", Toast.LENGTH_LONG).show();
			return;
		}

		MessageBody requestMsg = new MessageBody();
		// A channel attachment wins over a goodnight one: type 6 if channelShow is set, else 7 for
		// goodnightShow, else 1; the typed text is attached in each case.
		if (channelShow != null) {
			requestMsg.setChannelShow(channelShow);
			requestMsg.setType(6);
		} else if (goodnightShow != null) {
			requestMsg.setGoodnight(goodnightShow);
			requestMsg.setType(7);
		} else {
			requestMsg.setType(1);
		}
		requestMsg.setText(content);

		sendChatMessage(requestMsg);
	}

	/**
	 * On ACTION_DOWN outside the focused input, the list's transcript mode becomes normal, so new
	 * rows auto-scroll only when the list is already at the bottom. Other actions go to the window
	 * first and fall back to onTouchEvent when no view consumes them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			if (isOutsideInput(getCurrentFocus(), ev)) {

				chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
			}
			return super.dispatchTouchEvent(ev);
		} else {

			if (getWindow().superDispatchTouchEvent(ev)) {

				return true;
			}
		}
		return onTouchEvent(ev);

	}

	/**
	 * 把用户对应的会话标记为已读
	 */
	protected void markChatRead() {
		// Updates the stored messages, then the conversation's unread count, then asks the session
		// to refresh its unread count after the local rows change.
		messageDao.markRead(recvId);
		chatUserDao.clearUnread(recvId);
		session.refreshUnreadCount();
	}

	/**
	 * 设置chatter数据
	 */
	protected void setupAdapter() {
		// messages must already be loaded and audioHelper created, since the adapter registers
		// itself with audioHelper in its constructor.
		chatter = new ChatListAdapter(context, messages, myUserId, recvId, recvAvatar, audioHelper);
		chatListView.setAdapter(chatter);

		// Selects the last row so the newest message is in view.
		chatListView.setSelection(chatter.getCount() - 1);
	}

	/**
	 * 获取历史消息，从数据库
	 */
	protected ArrayList<ChatMessage> loadHistoryMessages() {
		// Fetches at most 10 rows bounded by currentMaxId; rows with body type 1000 are dropped
		// before they touch currentMaxId or the stamps.
		ArrayList<ChatMessage> includedMessages = new ArrayList<ChatMessage>();

		List<ChatMessage> defaultMessages = messageDao.queryMessages(recvId, currentMaxId, 10);

		long preMsgTime = 0;
		for (int i = 0; i < defaultMessages.size(); i++) {
			ChatMessage message = defaultMessages.get(i);
			MessageBody msgBody = new MessageBody(message.getContent());
			int type = msgBody.getType();
			if (type == 1000) {
				continue;
			}

			// Lowering currentMaxId to the smallest kept id moves the bound for the next page.
			if (currentMaxId > defaultMessages.get(i).getId()) {
				currentMaxId = defaultMessages.get(i).getId();
			}

			long msgTime = defaultMessages.get(i).getTime();
			// preMsgTime starts at 0, so with epoch times the first kept row gets a stamp; later
			// rows get one only when more than 180 seconds past the last stamped row. For example,
			// times 1000, 1100 and 1300 give stamps on 1000 and 1300.
			if (msgTime - preMsgTime > 180) {
				preMsgTime = msgTime;
				defaultMessages.get(i).setShowTime(true);
			}

			// Runs only while lastTime is still 0, so it seeds lastTime from the first kept row of
			// the first load; with no history lastTime stays 0 and the first send shows a stamp.
			if (lastTime == 0) {
				defaultMessages.get(defaultMessages.size() - 1).setShowTime(true);
				lastTime = msgTime;
			}
			includedMessages.add(defaultMessages.get(i));
		}
		return includedMessages;
	}

	@Override
	protected void onDestroy() {
		// Clearing the static handler stops outside code from posting to this closed screen. A newer
		// chat screen's handler stays.
		if (currentHandler == handler) {
			currentHandler = null;
		}
		// audioHelper is null when onCreate finished early.
		if (audioHelper != null) {
			audioHelper.release();
		}
		super.onDestroy();
	}

	/**
	 * Stops any playing audio and drops input focus when leaving the screen; the null checks cover
	 * a screen that finished in onCreate before these were built.
	 */
	@Override
	protected void onPause() {
		isForeground = false;

		if (audioHelper != null) {
			audioHelper.stop();
		}

		if (etInput != null) {
			if (etInput.hasFocus()) {
				etInput.clearFocus();
			}
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Marks the chat visible to outside code before the base class resumes.
		isForeground = true;
		super.onResume();
	}

}
