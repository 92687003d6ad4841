/*
 * Routes a share-target tap by view id to the matching GoodnightActivity share method, then logs a
 * Umeng analytics event named for that target. Ids not listed are ignored, with no share and no
 * event.
 */
package com.mimedor.goodnight.ui.activity;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.widget.ShareTargetCallback;
import com.umeng.analytics.MobclickAgent;

/**
 * 分享
 */
class ShareTargetListener implements ShareTargetCallback {
	final GoodnightActivity activity;

	ShareTargetListener(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShareTargetSelected(int viewId) {
		// shareToQQ takes 1 for Qzone and 0 for a QQ friend, and shareToWeChat takes 1 for the
		// timeline and 0 for a friend, matching the event names logged.
		switch (viewId) {
			case R.id.img_qzone:
				// The share call runs before the event is logged, so an exception thrown by the
				// share would skip the logging.
				activity.shareToQQ(1);
				MobclickAgent.onEvent(activity.context, "goodnight_share_qq_qzone");
				break;
			case R.id.img_qq_friend:
				activity.shareToQQ(0);
				MobclickAgent.onEvent(activity.context, "goodnight_share_qq_friend");
				break;
			case R.id.img_weibo:
				activity.shareToWeibo();
				MobclickAgent.onEvent(activity.context, "goodnight_share_weibo");
				break;
			case R.id.img_wechat_friends:
				// Unlike the QQ and Weibo calls, the WeChat share is a static method that takes
				// the activity as its first argument.
				GoodnightActivity.shareToWeChat(activity, 1);
				MobclickAgent.onEvent(activity.context, "goodnight_share_wx_timeline");
				break;
			case R.id.img_wechat:
				GoodnightActivity.shareToWeChat(activity, 0);
				MobclickAgent.onEvent(activity.context, "goodnight_share_wx_friend");
				break;
			case R.id.img_sms:
				// SMS sharing takes no target argument, unlike the QQ and WeChat calls.
				activity.shareBySms();
				MobclickAgent.onEvent(activity.context, "goodnight_share_sms");
				break;
			default:
				break;
		}
	}
}
