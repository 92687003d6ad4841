/*
 * Reads the uid extra, points the post button at PostGoodnightActivity for that user, and fetches
 * user_info for the same uid. On status 1 the nickname, intro and big avatar fill the views. A
 * refusal shows the server's msg and a network failure shows the generic toast. Malformed JSON is
 * only printed, and the views stay as the layout left them.
 */
package com.mimedor.goodnight.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.UserInfo;
import com.mimedor.goodnight.ui.BaseActivity;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.RequestParams;
import com.mimedor.goodnight.util.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's profile (extra uid): name, avatar and intro from "user_info", and a goodnight to them.
 */
public class ProfileActivity extends BaseActivity {

	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		initTitleBar(getString(R.string.title_profile));
		// A missing extra gives 0; that 0 is then both requested and used as the goodnight target.
		uid = getIntent().getIntExtra("uid", 0);
		findViewById(R.id.btn_post_goodnight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 with this uid makes PostGoodnightActivity send to this one user.
				startActivity(PostGoodnightActivity.newIntent(context, 1, String.valueOf(uid)));
			}
		});

		// final so the anonymous callback can use it for the image base URL.
		final UserSession session = UserSession.getInstance(context);
		RequestParams params = new RequestParams();
		params.addCommonQueryParams(context);
		params.addQueryStringParameter("user_id", String.valueOf(uid));
		new HttpUtils().send(HttpMethod.GET, session.getApiUrl() + "user_info", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, R.string.http_failure, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							JSONObject result = new JSONObject(response.result);
							if (result.getInt("status") != 1) {
								Toast.makeText(context, result.optString("msg"), Toast.LENGTH_SHORT).show();
								return;
							}
							// getJSONObject throws when data is missing; that goes to the catch
							// and leaves the views untouched.
							UserInfo user = UserInfo.parse(result.getJSONObject("data").optJSONObject(
									"user_info"));
							((TextView) findViewById(R.id.tv_name)).setText(user.nickname);
							((TextView) findViewById(R.id.tv_intro)).setText(user.intro);
							// The avatar path is joined to the session's image base URL.
							ImageLoader.getInstance().displayImage(session.getImageUrl() + user.bigAvatar,
									(ImageView) findViewById(R.id.img_avatar), AppUtils.getAvatarDisplayOptions());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
