/*
 * Construction alone runs the whole check: the full-screen dialog shows a spinner, reads the
 * stored Weibo token and either reports not signed in or calls login. EntryActivity also uses
 * login and passes the fresh profile, while the dialog's own path passes none. LoginCallback
 * receives the listener and reports the outcome.
 */
package com.mimedor.goodnight.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.auth.ThirdPartyUserInfo;
import com.mimedor.goodnight.auth.WeiboTokenStore;
import com.mimedor.goodnight.util.RequestParams;
import com.mimedor.goodnight.util.UserSession;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * The start's sign-in check: shows at once; with a stored Weibo token it logs in to the API server,
 * else it answers not signed in.
 */
public class LoadingDialog extends Dialog {

	/**
	 * Must be built on a thread with a Looper, because the Handler below binds to the current
	 * thread.
	 */
	public LoadingDialog(Activity activity, final AuthStateListener listener, boolean cancelable) {
		super(activity, R.style.Dialog_Fullscreen);
		setContentView(new ProgressBar(activity));
		setCancelable(cancelable);
		show();
		Oauth2AccessToken token = WeiboTokenStore.readToken(activity);
		// Either field being empty counts as having no stored account.
		if (TextUtils.isEmpty(token.getUid()) || TextUtils.isEmpty(token.getToken())) {
			// answered after the caller holds the dialog, so it can dismiss it
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					listener.onAuthResult(false);
				}
			});
		} else {
			// No profile is passed here, so only uid and access_token are posted.
			login(activity, token, null, listener);
		}
	}

	/**
	 * POST "login" with the Weibo account and, when known, its profile.
	 */
	static void login(Context context, Oauth2AccessToken token, ThirdPartyUserInfo profile,
			AuthStateListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", token.getUid());
		params.addBodyParameter("access_token", token.getToken());
		// The three profile fields are added only when a profile is given.
		if (profile != null) {
			params.addBodyParameter("nickname", profile.nickname);
			params.addBodyParameter("gender", profile.gender);
			params.addBodyParameter("avatar", profile.figureUrl);
		}
		new HttpUtils().send(HttpMethod.POST, UserSession.getInstance(context).getApiUrl() + "login",
				params, new LoginCallback(context, listener));
	}
}
