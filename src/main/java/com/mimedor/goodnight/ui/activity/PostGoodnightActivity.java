/*
 * Composes a goodnight for the world or for one user, and lets it be shared before it is sent.
 * Every request goes through send, which adds the text, the send flag and the common params. Its
 * callback first lets PostGoodnightCallback handle the answer, then runs a pending share.
 * postAction steers this: 2 means a post made only so there is something to share, and 1 means a
 * real send.
 */
package com.mimedor.goodnight.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.Goodnight;
import com.mimedor.goodnight.util.RequestParams;
import com.mimedor.goodnight.util.UserSession;

/**
 * 发晚安：targetType 3 发给世界，1 发给 targetUid 一个人。
 * 未发送时分享会先保存晚安（postAction 2），发送时再 updateGoodnight。
 */
public class PostGoodnightActivity extends Activity {
	final String tag = "PostGoodnightActivity";
	Context context;
	Goodnight goodnight;
	/**
	 * send turns only 1 into send=1. Any other value, including the starting 0 and the share value
	 * 2, posts with send=0.
	 */
	int postAction;
	boolean posted;
	int targetType;
	Button sendButton;
	UserSession session;
	private String targetUid;
	private EditText contentInput;
	private int pendingShare;

	public static Intent newIntent(Context context, int targetType, String targetUid) {
		Intent intent = new Intent(context, PostGoodnightActivity.class);
		intent.putExtra("target_type", targetType);
		intent.putExtra("target_uid", targetUid);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_goodnight);
		context = this;
		session = UserSession.getInstance(this);
		// A missing extra gives 3, the world.
		targetType = getIntent().getIntExtra("target_type", 3);
		targetUid = getIntent().getStringExtra("target_uid");
		((TextView) findViewById(R.id.tvTopTitle)).setText(targetType == 1 ? "给Ta的晚安" : "对世界说晚安");
		findViewById(R.id.ivTopLeftImg).setOnClickListener(new CloseGoodnightClickListener(this));
		contentInput = (EditText) findViewById(R.id.et_content);
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(new SendGoodnightClickListener(this));
		findViewById(R.id.btn_share_qzone).setOnClickListener(new ShareQzoneClickListener(this));
		findViewById(R.id.btn_share_qq_friend).setOnClickListener(new ShareQqFriendClickListener(this));
		findViewById(R.id.btn_share_wx_timeline).setOnClickListener(new ShareWxTimelineClickListener(this));
		findViewById(R.id.btn_share_wx_friend).setOnClickListener(new ShareWxFriendClickListener(this));
	}

	Context getContext() {
		return this;
	}

	void postGoodnight() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("target_type", String.valueOf(targetType));
		// target_uid is added only for type 1; for any other type it is left out, even when an
		// extra was given.
		if (targetType == 1) {
			params.addBodyParameter("target_uid", targetUid);
		}
		send("post_goodnight", params);
	}

	void updateGoodnight() {
		// Set before send reads it, so the update goes out with send=1.
		postAction = 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("goodnight_id", String.valueOf(goodnight.id));
		send("update_goodnight", params);
	}

	private void send(String name, RequestParams params) {
		// The content is read when the request is built, so a share draft and the later update
		// each carry whatever is typed at that moment.
		params.addBodyParameter("content", contentInput.getText().toString());
		params.addBodyParameter("send", postAction == 1 ? "1" : "0");
		params.addCommonBodyParams(context);
		// A new HttpUtils per request. In the subclass, the parent's onSuccess runs first, and
		// only then is the pending share checked.
		new HttpUtils().send(HttpMethod.POST, session.getApiUrl() + name, params,
				new PostGoodnightCallback(this) {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						// Shares only for a post made for sharing. Also requiring goodnight means
						// a post whose answer left goodnight null does not call share again, which
						// would post yet another draft.
						if (postAction == 2 && goodnight != null) {
							share(pendingShare);
						}
					}
				});
	}

	/** target 1 QQ空间，2 QQ好友，3 朋友圈，4 微信好友 */
	void share(int target) {
		// Example: share(3) before sending stores pendingShare 3 and postAction 2, then posts
		// post_goodnight with send=0. Its callback then calls share(3) again, this time with
		// goodnight set. A second tap before the answer overwrites pendingShare.
		if (goodnight == null) {
			pendingShare = target;
			postAction = 2;
			postGoodnight();
			return;
		}
		GoodnightActivity.share(context, goodnight, target);
	}
}
