/*
 * A completed Weibo authorization is stored, then LoadingDialog.login posts it with the profile
 * and reports back through AuthStateListener. onAuthResult(true) and onUnable both replace this
 * screen with another and finish it, so back does not return here.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.auth.ThirdPartyUserInfo;
import com.mimedor.goodnight.auth.WeiboTokenStore;
import com.mimedor.goodnight.ui.BaseActivity;
import com.mimedor.goodnight.ui.MainActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import org.json.JSONObject;

/**
 * Sign-in screen: Weibo sign-in, then "login" on the API server, then the main screen.
 */
public class EntryActivity extends BaseActivity implements AuthStateListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry);
		findViewById(R.id.btn_weibo_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeiboAuth.authorize(context, new WeiboAuthListener() {
					@Override
					public void onComplete(Oauth2AccessToken token, JSONObject profile) {
						// The token is saved before the server login, so a later start's
						// LoadingDialog finds it whatever this login returns.
						WeiboTokenStore.saveToken(context, token);
						LoadingDialog.login(context, token, ThirdPartyUserInfo.fromJson(profile),
								EntryActivity.this);
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	@Override
	public void onAuthResult(boolean authenticated) {
		// not signed in: LoginCallback has shown why, the user stays here
		if (authenticated) {
			startActivity(new Intent(context, MainActivity.class));
			finish();
		}
	}

	@Override
	public void onUnable(boolean pass) {
		// pass is forwarded unchanged to UnableActivity.
		startActivity(UnableActivity.createIntent(context, pass));
		finish();
	}
}
