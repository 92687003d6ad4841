/*
 * Builds the personal page: profile name, avatar, counts and intro, badges for unread items, a
 * click target per row, and an optional banner ad. Profile data comes from the local cache and is
 * shown again on each resume, while a GET request sent at creation has its reply handled by
 * UserInfoCallback. Changing the avatar is a chain of activity results: the camera (request 1) or
 * gallery (request 2) yields a picture, which is checked by extension and sent to the crop screen
 * (request 3), and the cropped file is then posted to the server. Helper listeners receive this
 * fragment and use its package-visible members.
 */
package com.mimedor.goodnight.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimedor.goodnight.AvatarUrls;
import com.mimedor.goodnight.MfApplication;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.UserInfo;
import com.mimedor.goodnight.ui.chat.ChatUnreadCounter;
import com.mimedor.goodnight.ui.setting.CropPictureActivity;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.Logger;
import com.mimedor.goodnight.util.RequestParams;
import com.mimedor.goodnight.util.SettingsStore;
import com.mimedor.goodnight.util.UriPathResolver;
import com.mimedor.goodnight.util.UserSession;
import com.mimedor.goodnight.widget.ActionSheetListener;
import com.mimedor.goodnight.widget.BadgeView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class FragmentMine extends Fragment {

	static final String TAG = FragmentMine.class.getSimpleName();

	private View rootView;
	Context context;
	private Button rightButton;

	private TextView titleView;
	ImageView avatarView;
	private View receivedBar;
	/**
	 * Created only when the achievement section is not marked viewed, so it stays null otherwise
	 * and any code using it must check for that.
	 */
	BadgeView achievementBadge;
	private BadgeView receivedBadge;
	private TextView publishCountView;
	private TextView channelCountView;
	private TextView introView;
	private LinearLayout adBarWrap;
	private ViewGroup bannerContainer;
	private BannerView adBanner;

	private ChatUnreadCounter chatUnreadCounter;

	MfApplication app;
	UserSession userPrefs;
	/**
	 * Cached profile, read from AvatarUrls at creation and again on each resume; refreshUserInfo
	 * renders whatever it holds.
	 */
	UserInfo userInfo;
	String avatarBaseUrl;
	private String baseUrl;
	/**
	 * Set by takePhoto in the camera case or from the gallery result, then resolved to a file path
	 * in handleImageResult.
	 */
	private Uri photoUri;
	private String photoPath;
	/**
	 * One callback instance serves every avatar upload.
	 */
	private RequestCallBack<String> avatarUploadCallback = new AvatarUploadCallback(
			this);
	ActionSheetListener photoSourceListener = new MinePhotoSourceListener(this);
	ActionSheetListener avatarActionListener = new MineAvatarActionListener(this);

	/**
	 * Static, so it refers to the handler of the most recently created instance; onCreateView
	 * overwrites it and nothing here clears it.
	 */
	public static Handler handler = null;
	private Handler messageHandler = new MineHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_mine, container, false);

		context = getActivity();
		app = MfApplication.getInstance();
		userPrefs = UserSession.getInstance(app);
		userInfo = AvatarUrls.getUserInfo(context);
		avatarBaseUrl = userPrefs.getImageUrl();
		baseUrl = userPrefs.getApiUrl();
		// Integer.parseInt throws NumberFormatException if the stored user id is not a plain
		// integer.
		chatUnreadCounter = new ChatUnreadCounter(context,
				Integer.parseInt(userPrefs.getUserId()));
		handler = messageHandler;

		// initViews must run first, because updateReceivedBadge and loadBannerAd use the badge and
		// the banner container it creates.
		initViews();

		loadUserInfo();

		bindListeners();
		updateReceivedBadge();
		checkAdBar();
		loadBannerAd();

		return rootView;
	}

	private void initViews() {
		titleView = (TextView) rootView.findViewById(R.id.tvTopTitle);
		rightButton = (Button) rootView.findViewById(R.id.btnTopRightBtn);
		// The top right button shows no text, only a settings icon on its right side.
		rightButton.setText("");
		rightButton.setPadding(0, 0, 15, 0);
		rightButton
				.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_setting),
						null);

		avatarView = (ImageView) rootView.findViewById(R.id.img_avatar);
		publishCountView = (TextView) rootView
				.findViewById(R.id.tv_publishs);
		channelCountView = (TextView) rootView
				.findViewById(R.id.tv_channels);
		introView = (TextView) rootView.findViewById(R.id.tv_intro);
		receivedBar = rootView.findViewById(R.id.layout_goodnight_received_bar);
		// The badge is drawn over the received row, with the same position, sizes and color as the
		// achievement badge below.
		receivedBadge = new BadgeView(context, receivedBar);
		receivedBadge.setBadgePosition(1);
		receivedBadge.setTextSize(12);
		receivedBadge.setHeight(14);
		receivedBadge.setBadgeMargin(10, 16);
		receivedBadge.setBadgeBackgroundColor(Color.parseColor("#FFFF3600"));
		View achievementBar = rootView
				.findViewById(R.id.layout_achievement_bar);
		// Once shown here, this badge is never hidden in this class.
		if (userPrefs.getAchievementViewed() != 1) {
			achievementBadge = new BadgeView(context, achievementBar);
			achievementBadge.setBadgePosition(1);
			achievementBadge.setTextSize(12);
			achievementBadge.setHeight(14);
			achievementBadge.setBadgeMargin(10, 16);
			achievementBadge.setBadgeBackgroundColor(Color
					.parseColor("#FFFF3600"));
			achievementBadge.show();
		}

		adBarWrap = (LinearLayout) rootView
				.findViewById(R.id.layout_ad_bar_wrap);
		bannerContainer = (ViewGroup) rootView.findViewById(R.id.layout_banner);
	}

	private void bindListeners() {
		rightButton.setOnClickListener(new MineSettingClickListener(this));
		avatarView.setOnClickListener(new MineAvatarClickListener(this));
		rootView.findViewById(R.id.layout_user_bar).setOnClickListener(
				new MineUserProfileClickListener(this));
		receivedBar.setOnClickListener(new MineReceivedClickListener(this));
		rootView.findViewById(R.id.layout_goodnight_publish_bar)
				.setOnClickListener(new MineGoodnightClickListener(this));
		rootView.findViewById(R.id.layout_achievement_bar).setOnClickListener(
				new MineAchievementClickListener(this));
		rootView.findViewById(R.id.layout_show_bar).setOnClickListener(
				new MineProfileClickListener(this));
		rootView.findViewById(R.id.layout_respond_bar).setOnClickListener(
				new MineRespondClickListener(this));
		rootView.findViewById(R.id.layout_channel_bar).setOnClickListener(
				new MineChannelClickListener(this));

	}

	/**
	 * The avatar URL is the base plus bigAvatar, with no separator added. The concatenation turns a
	 * null base into the text "null".
	 */
	final void refreshUserInfo() {
		titleView.setText(userInfo.nickname);
		ImageLoader.getInstance().displayImage(
				avatarBaseUrl + userInfo.bigAvatar, avatarView,
				AppUtils.getAvatarDisplayOptions());
		publishCountView.setText(String.valueOf(userInfo.publishs));
		channelCountView.setText(String.valueOf(userInfo.channels));
		introView.setText(userInfo.intro);
	}

	/**
	 * Only the common parameters are sent, and UserInfoCallback handles the reply with a reference
	 * back to this fragment.
	 */
	private void loadUserInfo() {
		String url = baseUrl + "get_my_user_info";
		RequestParams params = new RequestParams();
		params.addCommonParams(context);
		new HttpUtils().send(HttpMethod.GET, url, params, new UserInfoCallback(this));
	}

	final void updateReceivedBadge() {
		int unreadCount = chatUnreadCounter.getUnreadCount(101); // 晚安
		// Any count above zero shows the badge; zero or less hides it.
		if (unreadCount > 0) {
			receivedBadge.show();
		} else {
			receivedBadge.hide();
		}
	}

	/**
	 * Inserts an empty image row into the media store so the camera writes its picture to that
	 * Uri, which is kept in photoUri because the camera result is not read for it. Without mounted
	 * external storage, only a toast is shown.
	 */
	final void takePhoto() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			photoUri = getActivity().getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(context, "内存卡不存在", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The user can choose any image through a content picker; the chosen Uri arrives in
	 * onActivityResult with request code 2.
	 */
	final void pickImage() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success every request code goes through handleImageResult; request 1 relies on the
		// photoUri set earlier, and request 2 reads the Uri from data.
		if (resultCode == Activity.RESULT_OK) { // 返回成功
			Logger.log("返回，并进入了", String.valueOf(resultCode));
			handleImageResult(requestCode, data);
		}
		// The crop screen reports success with result code 1 rather than RESULT_OK, which is -1,
		// so this branch and the one above do not both run for that result.
		if (requestCode == 3
				&& resultCode == 1) {
			uploadAvatar(data);
		}
	}

	private void handleImageResult(int requestCode, Intent data) {
		// For request 2, a missing intent or Uri ends with a toast and nothing else.
		if (requestCode == 2) {
			if (data == null) {
				Toast.makeText(context, "选择图片文件出错", Toast.LENGTH_SHORT).show();
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(context, "选择图片文件出错", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		photoPath = UriPathResolver.getPath(context, photoUri);
		// Only the listed all-lowercase or all-uppercase extensions pass. For example, a.jpg and
		// a.JPG go on to cropping, but a.Jpg, a.webp or a path that cannot be resolved shows an
		// error toast.
		if (photoPath == null
				|| (!photoPath.endsWith(".png") && !photoPath
						.endsWith(".PNG")
						&& !photoPath.endsWith(".jpg")
						&& !photoPath.endsWith(".JPG")
						&& !photoPath.endsWith(".jpeg")
						&& !photoPath.endsWith(".JPEG")
						&& !photoPath.endsWith(".gif")
						&& !photoPath.endsWith(".GIF")
						&& !photoPath.endsWith(".bmp") && !photoPath
						.endsWith(".BMP"))) {
			Toast.makeText(context, "选择图片文件不正确", Toast.LENGTH_SHORT).show();
		} else {
			// The crop screen receives the file path, not the Uri, and returns on request code 3.
			Intent intent = new Intent(context, CropPictureActivity.class);
			intent.putExtra("photo_path", photoPath);
			startActivityForResult(intent, 3);
		}
	}

	private void uploadAvatar(Intent data) {
		// The cropped image path is expected under the tempFile extra; it is sent as the image
		// part along with the upload's common parameters.
		String filePath = data.getStringExtra("tempFile");
		Logger.log("裁剪返回", filePath);
		RequestParams params = new RequestParams();
		params.addFile("image", new File(filePath));
		params.addUploadCommonParams(context);
		// This upload passes 60 * 1000 = 60000 to HttpUtils. The other requests use the
		// no-argument constructor.
		new HttpUtils(60 * 1000).send(HttpMethod.POST, baseUrl + "avatar_upload",
				params, avatarUploadCallback);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		// Showing a hidden fragment does not resume it, so the banner is reloaded here as well as
		// being set up in onCreateView.
		if (!hidden) {
			loadBannerAd();
		}
	}

	private void loadBannerAd() {
		// The banner is built once, and only when mine_bottom_ad_banner_state is 1. The default 0,
		// or any other value, returns early and leaves adBanner null, so a later call checks the
		// setting again.
		if (adBanner == null) {
			int on = SettingsStore.getInstance(context).getInt("mine_bottom_ad_banner_state",
					0);
			if (on != 1) {
				return;
			}
			adBanner = new BannerView(getActivity(), ADSize.BANNER, "YOUR_APP_ID",
					"YOUR_BANNER_POS_ID");
			adBanner.setRefresh(30);
			adBanner.setShowClose(true);
			adBanner.setADListener(new MineBannerListener(this));
			bannerContainer.addView(adBanner);
		}

		// Once the banner is built, every call loads a new ad into the same view.
		if (adBanner != null) {
			adBanner.loadAD();
		}
	}

	private void checkAdBar() {
		int on = SettingsStore.getInstance(context).getInt("mine_bottom_ad_bar_state", 0);

		if (on != 1) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reading the cache here lets changes made on other screens show up when the user
		// returns to this page.
		userInfo = AvatarUrls.getUserInfo(context);
		refreshUserInfo();
		// onPageStart here and onPageEnd in onPause() must use the same TAG to pair up.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

}
