/*
 * Shows one goodnight post and sends every action on it as a GET request built by send, each
 * answered by its own callback class. The post comes from the intent extra or, from a push, as a
 * bare id, and fetch_goodnight is requested either way. Playback uses an AudioHelper whose state
 * is folded to 0 or 1, and prepareAudio starts a single progress thread that feeds updateProgress
 * until that state leaves 1. Sharing goes through the static share method keyed by a target
 * number, and the market prompt is recorded in the market_prompt preferences.
 */
package com.mimedor.goodnight.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.Goodnight;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.AudioHelper;
import com.mimedor.goodnight.util.QQShareHelper;
import com.mimedor.goodnight.util.RequestParams;
import com.mimedor.goodnight.util.UserSession;
import com.mimedor.goodnight.util.WeChatShareHelper;
import com.mimedor.goodnight.util.WeiboShareHelper;
import com.mimedor.goodnight.widget.ActionSheet;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 晚安详情：收听、收藏、转播、感谢、举报、分享、私信
 */
public class GoodnightActivity extends Activity implements View.OnClickListener {
	final String logTag = "GoodnightActivity";
	Context context;
	Goodnight goodnight;
	String audioPrefix;
	/**
	 * True when the post has no audio, and set by bindGoodnight.
	 */
	boolean cardOnly;
	/**
	 * Once true, the forward button only shows a toast and sends nothing.
	 */
	boolean forwarded;
	boolean thanksSent;
	boolean marketOpened;
	/**
	 * This is volatile because it is read and written outside the UI thread. prepareAudio checks
	 * it so that only one progress thread runs at a time.
	 */
	volatile boolean progressRunning;
	/**
	 * Played time in milliseconds. prepareAudio resets it to 0, and each updateProgress tick moves
	 * it 1500 further.
	 */
	volatile int progress;
	AudioHelper player;
	ToggleButton playButton;
	View pauseButton;
	PlaybackIndicator playbackIndicator;
	TextView collectButton;
	TextView thanksButton;
	ShareTargetListener actionSheetListener;
	Statistics statistics;
	private String apiUrl;
	private String imageUrl;
	private TextView progressText;

	/**
	 * onCreate reads the post back from the same key, goodnight, with getSerializableExtra.
	 */
	public static Intent newIntent(Context context, Goodnight goodnight) {
		Intent intent = new Intent(context, GoodnightActivity.class);
		intent.putExtra("goodnight", goodnight);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodnight);
		// context is set before anything else, because send and the listener classes read it.
		context = this;
		UserSession session = UserSession.getInstance(this);
		apiUrl = session.getApiUrl();
		imageUrl = session.getImageUrl();
		audioPrefix = session.getAudioPath();
		// 加载中和播放中都算作播放（状态 1），再点一次即停止
		player = new AudioHelper(this, audioPrefix) {
			@Override
			public int getState() {
				return super.getState() == 0 ? 0 : 1;
			}
		};
		statistics = new Statistics(this);
		actionSheetListener = new ShareTargetListener(this);

		((TextView) findViewById(R.id.tvTopTitle)).setText(R.string.goodnight_title);
		((TextView) findViewById(R.id.btnTopRightBtn)).setText(R.string.goodnight_report);
		playButton = (ToggleButton) findViewById(R.id.btn_play);
		pauseButton = findViewById(R.id.btn_pause);
		playbackIndicator = new PlaybackIndicator((ImageView) findViewById(R.id.img_audio_play));
		progressText = (TextView) findViewById(R.id.tv_progress);
		collectButton = (TextView) findViewById(R.id.btn_collect);
		thanksButton = (TextView) findViewById(R.id.btn_thanks);

		// One listener serves both the play and pause buttons.
		PlayClickListener playListener = new PlayClickListener(this);
		playButton.setOnClickListener(playListener);
		pauseButton.setOnClickListener(playListener);
		thanksButton.setOnClickListener(new ThanksClickListener(this));
		collectButton.setOnClickListener(this);
		findViewById(R.id.btn_forward).setOnClickListener(this);
		findViewById(R.id.btnTopRightBtn).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(new ShareClickListener(this));
		findViewById(R.id.btn_chat).setOnClickListener(new ChatClickListener(this));
		findViewById(R.id.img_avatar).setOnClickListener(new ProfileClickListener(this));
		findViewById(R.id.ivTopLeftImg).setOnClickListener(new CloseClickListener(this));

		// 从列表进入时带着晚安；从推送（target_page 10）进入时只有 goodnight_id
		goodnight = (Goodnight) getIntent().getSerializableExtra("goodnight");
		// Without the extra, a blank Goodnight holds only the id, which defaults to 0, and
		// bindGoodnight is not called here, so the views keep their layout defaults.
		if (goodnight == null) {
			goodnight = new Goodnight();
			goodnight.id = getIntent().getIntExtra("goodnight_id", 0);
		} else {
			bindGoodnight();
		}
		// fetch_goodnight is sent in both cases. Its goodnight_id comes from the object set just
		// above, so this call must follow it.
		send("fetch_goodnight", null, null, new FetchGoodnightCallback(this));
	}

	/**
	 * Every request carries goodnight_id, then one extra pair only when key is non-null, then the
	 * common parameters. For example, send("collect_goodnight", "collect", "1", cb) issues GET
	 * apiUrl+collect_goodnight with goodnight_id, collect=1 and the common query.
	 */
	private void send(String name, String key, String value, RequestCallBack<String> callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goodnight_id", String.valueOf(goodnight.id));
		if (key != null) {
			params.addQueryStringParameter(key, value);
		}
		params.addCommonQueryParams(context);
		new HttpUtils().send(HttpMethod.GET, apiUrl + name, params, callback);
	}

	/**
	 * Fills the header and text from goodnight. It must run after goodnight is set and, since it
	 * uses collectButton, after the views are found in onCreate.
	 */
	void bindGoodnight() {
		ImageLoader.getInstance().displayImage(imageUrl + goodnight.avatar,
				(ImageView) findViewById(R.id.img_avatar), AppUtils.getAvatarDisplayOptions());
		((TextView) findViewById(R.id.tv_name)).setText(goodnight.nickname);
		((TextView) findViewById(R.id.tv_time)).setText(AppUtils.formatShortTime(context, goodnight.time));
		View card = findViewById(R.id.tv_content);
		((TextView) card).setText(goodnight.content);
		showCollectState(goodnight.is_collect == 1);
		// An empty or null audio path marks a text-only post. The content view then fades from 0
		// to 0.3 alpha over 300 ms, and CardAnimationListener receives the view.
		cardOnly = TextUtils.isEmpty(goodnight.audio);
		if (cardOnly) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 0.3f);
			fadeIn.setDuration(300);
			fadeIn.setAnimationListener(new CardAnimationListener(this, card));
			card.startAnimation(fadeIn);
		}
	}

	/**
	 * Only the icon and label change here, and goodnight.is_collect is left as it is.
	 */
	private void showCollectState(boolean collected) {
		collectButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
				collected ? R.drawable.btn_collect_pressed : R.drawable.btn_collect), null, null);
		collectButton.setText(collected ? "已收藏" : "收藏");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_collect:
				// 先切换按钮，失败时 CollectCallback 按 is_collect 恢复
				showCollectState(goodnight.is_collect != 1);
				// The request asks for the opposite of the stored flag: is_collect 1 sends
				// collect=0 and anything else sends collect=1, matching the state the button was
				// just switched to.
				send("collect_goodnight", "collect", goodnight.is_collect == 1 ? "0" : "1",
						new CollectCallback(this));
				break;
			case R.id.btn_forward:
				if (forwarded) {
					Toast.makeText(context, "已经转播过了", Toast.LENGTH_SHORT).show();
				} else {
					send("forward_goodnight", null, null, new ForwardCallback(this));
				}
				break;
			case R.id.btnTopRightBtn:
				// The sheet style must be applied to the activity before the sheet is created from
				// this context.
				setTheme(R.style.ActionSheetStyleIOS7);
				ActionSheet sheet = new ActionSheet(context);
				sheet.setCancelButtonTitle("取消");
				sheet.addItems("举报：广告、色情内容", "举报：人身攻击", "举报：其他");
				// The three items are in the same order as the reasons array in handleOption.
				sheet.setItemClickListener(new OptionSelectListener(this));
				sheet.setCancelableOnTouchOutside(true);
				sheet.showMenu();
				break;
			default:
				break;
		}
	}

	/** 举报，type 0..2 对应菜单中的举报理由 */
	void handleOption(int type) {
		// type indexes this array directly, so a value outside 0..2 throws
		// ArrayIndexOutOfBoundsException.
		String[] reasons = { "广告、色情内容", "人身攻击", "其他" };
		JSONObject data = new JSONObject();
		// If put fails, the reason is left out and the report still goes out with an empty data
		// object.
		try {
			data.put("reason", reasons[type]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "1");
		params.addQueryStringParameter("target_id", String.valueOf(goodnight.id));
		params.addQueryStringParameter("data", data.toString());
		params.addCommonQueryParams(context);
		new HttpUtils().send(HttpMethod.GET, apiUrl + "report", params, new ReportCallback(this));
	}

	void sendThanks() {
		// The flag and the pressed icon are set before the request, so the button reacts at once,
		// while the label changes only in onThanksSent.
		thanksSent = true;
		thanksButton.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.btn_thanks_pressed), null, null);
		send("thanks_goodnight", null, null, new ThanksCallback(this));
	}

	/** 感谢成功后，第一次请用户去应用市场评价 */
	void onThanksSent() {
		thanksButton.setText("已感谢");
		// prompted() is true once the stored prompted count is above 0, so the dialog appears only
		// until that count is raised.
		if (!statistics.prompted()) {
			new AlertDialog.Builder(context).setMessage("喜欢晚安吗？去应用市场给我们一个好评吧")
					.setPositiveButton("去好评", new MarketClickListener(this))
					.setNegativeButton("以后再说", new CancelClickListener(this)).show();
			// This runs right after show(), before and independent of either button.
			new PromptActionListener(this).onPromptConfirmed();
		}
	}

	/**
	 * Returns false for a text-only post and leaves progress alone. Otherwise progress restarts at
	 * 0, and a ProgressUpdateThread starts only when none is marked running, so repeated plays
	 * share one thread.
	 */
	boolean prepareAudio() {
		if (TextUtils.isEmpty(goodnight.audio)) {
			return false;
		}
		progress = 0;
		if (!progressRunning) {
			progressRunning = true;
			new ProgressUpdateThread(this).start();
		}
		return true;
	}

	/** 每 1.5 秒刷新一次已播放时长；播放结束后恢复播放按钮 */
	static void updateProgress(GoodnightActivity activity, int progress) {
		// Any state other than 1 means playback has ended, so the running flag is cleared and the
		// play controls and indicator are reset.
		if (activity.player.getState() != 1) {
			activity.progressRunning = false;
			activity.playButton.setChecked(false);
			activity.playButton.setVisibility(View.VISIBLE);
			activity.pauseButton.setVisibility(View.GONE);
			activity.playbackIndicator.setAnimating(false);
			return;
		}
		// progress is in milliseconds: 4500 shows 4 followed by ″, and the stored value becomes
		// 6000 for the next tick.
		activity.progressText.setText(AppUtils.formatDuration(progress / 1000, "″"));
		activity.progress = progress + 1500;
	}

	/** scene 0 QQ好友，1 QQ空间 */
	void shareToQQ(int scene) {
		// Scene 0 maps to target 2, and any other scene maps to target 1.
		share(this, goodnight, scene == 0 ? 2 : 1);
	}

	/** scene 0 微信好友，1 朋友圈 */
	static void shareToWeChat(GoodnightActivity activity, int scene) {
		// Scene 1 maps to target 3 and any other scene to 4, and share then turns 3 into WeChat
		// scene 1 and 4 into 0.
		share(activity, activity.goodnight, scene == 1 ? 3 : 4);
	}

	void shareToWeibo() {
		share(this, goodnight, 5);
	}

	void shareBySms() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
		// The body is the prefix, the share text and the link joined with no separator. The
		// activity is started with request code 1002.
		intent.putExtra("sms_body", "晚安：" + shareText(goodnight) + shareUrl(goodnight));
		intent.setType("vnd.android-dir/mms-sms");
		startActivityForResult(intent, 1002);
	}

	private static String shareUrl(Goodnight goodnight) {
		return "http://m.channelshare.example/goodnight?mf_s=share&gid=" + goodnight.id;
	}

	private static String shareText(Goodnight goodnight) {
		// Falls back to the nickname followed by 的晚安 when the post has no text.
		return TextUtils.isEmpty(goodnight.content) ? goodnight.nickname + "的晚安" : goodnight.content;
	}

	/** target 1 QQ空间，2 QQ好友，3 朋友圈，4 微信好友，5 微博 */
	static void share(Context context, Goodnight goodnight, int target) {
		// Targets 1, 2 and 5 pick QQ zone, QQ and Weibo. Every other value, including 3 and 4,
		// goes to WeChat, with scene 1 only for 3.
		String url = shareUrl(goodnight);
		String text = shareText(goodnight);
		// The poster's avatar serves as the share image.
		String img = UserSession.getInstance(context).getImageUrl() + goodnight.avatar;
		if (target == 1) {
			ArrayList<String> imgs = new ArrayList<String>();
			imgs.add(img);
			QQShareHelper.shareToQzone(context, url, "晚安", text, imgs);
		} else if (target == 2) {
			QQShareHelper.shareToQQ(context, url, "晚安", text, img);
		} else if (target == 5) {
			WeiboShareHelper.share(context, "晚安：" + text, url, img);
		} else {
			WeChatShareHelper.share(context, url, text, "晚安", null, target == 3 ? 1 : 0);
		}
	}

	@Override
	protected void onDestroy() {
		progressRunning = false;
		// The player is released here so that playback does not outlive the activity.
		player.release();
		super.onDestroy();
	}

	/** 播放动画 img_audio_play */
	static class PlaybackIndicator {
		/**
		 * The ImageView's drawable must be an AnimationDrawable, or the cast in the constructor
		 * throws ClassCastException.
		 */
		private final AnimationDrawable frames;

		PlaybackIndicator(ImageView view) {
			frames = (AnimationDrawable) view.getDrawable();
		}

		void setAnimating(boolean on) {
			if (on) {
				frames.start();
			} else {
				// stop leaves the current frame showing, so selectDrawable(0) returns the view to
				// the first frame.
				frames.stop();
				frames.selectDrawable(0);
			}
		}
	}

	/** 应用市场好评提示的选择记录 */
	static class Statistics {
		private final SharedPreferences prefs;

		Statistics(Context context) {
			// The preferences file is private to the app.
			prefs = context.getSharedPreferences("market_prompt", Context.MODE_PRIVATE);
		}

		boolean prompted() {
			// A missing key counts as 0.
			return prefs.getInt("prompted", 0) > 0;
		}

		void record(int market) {
			// Adds the argument to the stored total rather than overwriting it, and commit writes
			// synchronously.
			prefs.edit().putInt("market", prefs.getInt("market", 0) + market).commit();
		}

		void recordPromptConfirmed(int prompted) {
			// Accumulates into the count that prompted() reads, so any positive argument ends the
			// prompt.
			prefs.edit().putInt("prompted", prefs.getInt("prompted", 0) + prompted).commit();
		}
	}
}
