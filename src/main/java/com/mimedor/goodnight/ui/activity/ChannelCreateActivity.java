/*
 * Collects a channel name and intro and, when the title bar's right button is tapped, posts them
 * as title and intro to create_channel. Tapping the background hides the keyboard. Status 1 shows
 * a toast and closes the screen. Any other status shows the server's msg and leaves the input in
 * place for another try.
 */
package com.mimedor.goodnight.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.ui.BaseActivity;
import com.mimedor.goodnight.util.ApiParams;
import com.mimedor.goodnight.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建圈子
 */
public class ChannelCreateActivity extends BaseActivity {
	EditText nameInput;
	EditText descriptionInput;
	/**
	 * This is the layout root, and clicks on it go to HideKeyboardListener.
	 */
	View focusTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_create);
		initTitleBar(getString(R.string.create_channel));
		nameInput = (EditText) findViewById(R.id.edt_channel_name);
		descriptionInput = (EditText) findViewById(R.id.edt_channel_intro);
		focusTarget = findViewById(R.id.layout_channel_create);
		focusTarget.setOnClickListener(new HideKeyboardListener(this));
		Button createButton = (Button) findViewById(R.id.btnTopRightBtn);
		createButton.setText(R.string.create);
		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createChannel();
			}
		});
	}

	private void createChannel() {
		ApiParams params = new ApiParams();
		// Values are trimmed but not checked here, so empty fields are still sent and any
		// rejection comes back as msg.
		params.addBodyParam("title", nameInput.getText().toString().trim());
		params.addBodyParam("intro", descriptionInput.getText().toString().trim());
		// The common parameters are added after the two form fields.
		params.addCommonBodyParams(context);
		String url = UserSession.getInstance(context).getApiUrl() + "create_channel";
		new HttpUtils().send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(int rspStatus, String msg) {
				Toast.makeText(context, R.string.http_failure, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String obj) {
				try {
					JSONObject result = new JSONObject(obj);
					if (result.optInt("status") == 1) {
						Toast.makeText(context, R.string.create_channel_success, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(context, result.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A body that is not JSON is only logged, and the user sees nothing.
					e.printStackTrace();
				}
			}
		});
	}
}
