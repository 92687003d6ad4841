/*
 * Sets up the main screen for either a logged-in or a not-yet-logged-in user, and forwards
 * launches to other screens. With a session, it builds the chat and unread counters, updates the
 * tab badges, connects the chat socket and refreshes settings before acting on any target_page
 * extra. Without one, it shows a loading dialog with an auth listener and starts the push,
 * analytics and update services. Two back presses within two seconds end the process.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.mimedor.goodnight.MfApplication;
import com.mimedor.goodnight.ui.activity.AuthStateListener;
import com.mimedor.goodnight.ui.activity.ChannelShowActivity;
import com.mimedor.goodnight.ui.activity.GoodnightActivity;
import com.mimedor.goodnight.ui.activity.LoadingDialog;
import com.mimedor.goodnight.ui.activity.MyReceivedGoodnightActivity;
import com.mimedor.goodnight.ui.activity.NoticeActivity;
import com.mimedor.goodnight.ui.chat.ChatActivity;
import com.mimedor.goodnight.ui.chat.ChatConnection;
import com.mimedor.goodnight.ui.chat.ChatCounter;
import com.mimedor.goodnight.ui.chat.ChatUnreadCounter;
import com.mimedor.goodnight.ui.task.TaskSquareActivity;
import com.mimedor.goodnight.util.SettingsStore;
import com.mimedor.goodnight.util.UserSession;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends BaseMainActivity {

	private static final String TAG = MainActivity.class.getSimpleName();

	private MfApplication app;
	private UserSession userPrefs;
	private ChatConnection chatConnection;
	private String apiUrl;

	private LoadingDialog loadingDialog = null;

	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long lastBackPressTime;

	/**
	 * Both counters stay null until setupLoggedInState, and the badge methods treat null as zero
	 * unread.
	 */
	private ChatUnreadCounter unreadCounter = null;
	private ChatCounter chatCounter = null;

	/**
	 * Static so other classes can post here. Each onCreate overwrites it, and onDestroy clears it
	 * while it is still this screen's.
	 */
	public static Handler handler = null;
	private Handler messageHandler = new MainHandler(this);

	AuthStateListener authListener = new MainAuthListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = MfApplication.getInstance();
		userPrefs = UserSession.getInstance(this);
		apiUrl = userPrefs.getApiUrl();
		chatConnection = ChatConnection.getInstance();

		handler = messageHandler;
		initAppServices();
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog here keeps its window from outliving the activity.
		hideLoadingDialog();
		if (handler == messageHandler) {
			handler = null;
		}
		super.onDestroy();
	}

	private void initAppServices() {
		if (app.isLoggedIn()) {
			setupLoggedInState();
		} else {
			showLoadingDialog();
			// These service calls run only when no user is logged in at start.
			PushManager.getInstance().initialize(this.getApplicationContext());
			MobclickAgent.setDebugMode(false); // 调试模式
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateCheckConfig(false);
			UmengUpdateAgent.update(this);
		}
	}

	final void setupLoggedInState() {
		// The counters are created before handleIntent, whose badge updates read them.
		chatCounter = new ChatCounter(this, Integer.parseInt(userPrefs.getUserId()));
		unreadCounter = new ChatUnreadCounter(this,
				Integer.parseInt(userPrefs.getUserId()));
		handleIntent();
		connectChat();

		SettingsStore.getInstance(this).refresh();

		// The launch intent's target_page is acted on only in this logged-in setup.
		if (getIntent().hasExtra("target_page")) {
			openTargetPage(getIntent());
		}

		// Closes the loading dialog from the not-logged-in path if one is open; a repeat call does
		// nothing, because the field is set to null.
		hideLoadingDialog();
	}

	private void showLoadingDialog() {
		loadingDialog = new LoadingDialog(this, authListener, false);
	}

	final void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.hide();
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void openTargetPage(Intent intent) {
		// A missing extra reads as 0, which opens nothing, like any value not listed. For example,
		// target_page 11 opens MyReceivedGoodnightActivity, and every incoming extra, target_page
		// included, is copied to it.
		int targetPage = intent.getIntExtra("target_page", 0);
		Intent newIntent = null;
		switch (targetPage) {
		case 1:
			newIntent = new Intent(this, ChatActivity.class);
			break;
		case 2:
			newIntent = new Intent(this, NoticeActivity.class);
			break;
		case 10:
			newIntent = new Intent(this, GoodnightActivity.class);
			break;
		case 11:
			newIntent = new Intent(this, MyReceivedGoodnightActivity.class);
			break;
		case 20:
			newIntent = new Intent(this, ChannelShowActivity.class);
			break;
		case 30:
			newIntent = new Intent(this, TaskSquareActivity.class);
			break;
		default:
			break;
		}

		if (newIntent != null) {
			newIntent.putExtras(intent);
			startActivity(newIntent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This covers launches while the activity already exists. getIntent() still returns the
		// first intent, since setIntent is not called.
		if (intent != null && intent.hasExtra("target_page")) {
			openTargetPage(intent);
		}
	}

	private void handleIntent() {
		showItem(getIntent().getIntExtra("show_item", 0));
		updateMessageBadge();
		updateNoticeBadge();
	}

	final void updateMessageBadge() {
		// The message badge adds chat unread to category 100 of the unread counter; a total of 1
		// or more shows it.
		int unreadCount = chatCounter == null ? 0 : chatCounter.getUnreadCount();
		int goodnightUnread = unreadCounter == null ? 0 : unreadCounter
				.getUnreadCount(100);
		if (unreadCount + goodnightUnread > 0) {
			messageBadge.show();
		} else {
			messageBadge.hide();
		}
	}

	final void updateNoticeBadge() {
		int noticeUnread = unreadCounter == null ? 0 : unreadCounter
				.getUnreadCount(101);
		if (noticeUnread > 0) {
			noticeBadge.show();
		} else {
			noticeBadge.hide();
		}
	}

	private void connectChat() {
		if (app.isLoggedIn()) { // 已登陆
			// The chat server setting is a host and a port joined by a colon; for example,
			// host:5222 gives address host and port 5222.
			String address = userPrefs.getChatServer().split(":")[0];
			int port = Integer.parseInt(userPrefs.getChatServer().split(":")[1]);
			chatConnection.connect(address, port,
					Integer.parseInt(userPrefs.getUserId()), userPrefs.getToken(), this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each press is counted once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second press within 2000 ms exits. Presses at 0 ms and 1500 ms quit, but a press
			// at 2500 ms shows the toast again and restarts the window.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				// The chat connection is closed and the analytics session is ended before finish
				// and System.exit stop the process.
				ChatConnection.getInstance().disconnect();
				MobclickAgent.onKillProcess(this);
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
