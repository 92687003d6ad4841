/*
 * Collects a phone number, a day offset, a time and a message, and posts them to create_phonecall.
 * A number saved in AppPreferences as +code-number counts as bound: it skips SMS verification and
 * goes straight to submitAfterVerify. An unbound number is first checked through SMSSDK, and the
 * post happens only when that answer arrives. The day choice in dayMode posts a
 * TimePickerLauncher, which fills hour and minute. Helper listeners, handlers and callbacks work
 * on this activity through its package-private fields.
 */
package com.mimedor.goodnight.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.AppPreferences;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.ApiParams;
import com.mimedor.goodnight.util.UserSession;
import com.mimedor.goodnight.widget.ActionSheetListener;

/**
 * 发布晚安来电请求：手机号（验证）、哪天、几点、留言
 */
public class PhonecallCreateActivity extends Activity {
	final String tag = "PhonecallCreateActivity";
	Context context;

	TextView countryCodeText;
	EditText phoneInput;
	Button sendCodeButton;
	View verifyLayout;
	private EditText codeInput;
	private EditText contentInput;
	TextView timeText;
	SendCodeCountDownTimer countDownTimer;
	ProgressDialog progressDialog;

	/** A verified number is kept ("+86-..."): it is sent without a new code. */
	boolean phoneBound;
	String countryCode;
	String mobile;
	/** -1 every day, 0 today, 1 tomorrow. */
	int dayOffset;
	/**
	 * -1 means no time has been picked yet: submit refuses to go on while it is negative, and
	 * TimePickerLauncher then opens the picker at 22.
	 */
	int hour = -1;
	int minute;

	Handler handler = new VerifyCodeHandler(this);

	ActionSheetListener dayMode = new ActionSheetListener() {
		@Override
		public void onOptionSelected(int index) {
			// 今天, 明天, 每天
			dayOffset = index == 2 ? -1 : index;
			// Posted rather than run directly, so the time dialog opens after this callback has
			// returned.
			timeText.post(new TimePickerLauncher(PhonecallCreateActivity.this));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_phonecall_create);
		((TextView) findViewById(R.id.tvTopTitle)).setText(R.string.phonecall_create_title);
		findViewById(R.id.ivTopLeftImg).setOnClickListener(new FinishClickListener(this));
		countryCodeText = (TextView) findViewById(R.id.tv_country_code);
		countryCodeText.setOnClickListener(new CountryCodeClickListener(this));
		phoneInput = (EditText) findViewById(R.id.edt_phone);
		sendCodeButton = (Button) findViewById(R.id.btn_send_code);
		sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
		verifyLayout = findViewById(R.id.layout_verify);
		codeInput = (EditText) findViewById(R.id.edt_code);
		contentInput = (EditText) findViewById(R.id.edt_content);
		timeText = (TextView) findViewById(R.id.tv_time);
		timeText.setOnClickListener(new DayPickClickListener(this));
		findViewById(R.id.btn_submit).setOnClickListener(new SubmitClickListener(this));

		String saved = AppPreferences.get(context, "mobile");
		int dash = saved.indexOf('-');
		// For example, "+86-123456" gives dash 3, countryCode "86" and mobile "123456". dash > 1
		// rejects a value like "+-123", whose code would be empty.
		if (saved.startsWith("+") && dash > 1) {
			phoneBound = true;
			countryCode = saved.substring(1, dash);
			mobile = saved.substring(dash + 1);
			phoneInput.setText(mobile);
			// A bound number hides the code entry, and the send-code button is relabelled for
			// changing the number.
			verifyLayout.setVisibility(View.GONE);
			sendCodeButton.setText(R.string.phonecall_change_phone);
		}
		// Must stay paired with unregisterAllEventHandler in onDestroy, which removes every SMSSDK
		// handler, not just this one.
		SMSSDK.registerEventHandler(new SmsEventHandler(this));
	}

	@Override
	protected void onDestroy() {
		SMSSDK.unregisterAllEventHandler();
		// countDownTimer stays null until a code countdown has been started.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	void submit() {
		// The time is checked first, so neither verification nor the post starts without one.
		if (hour < 0) {
			Toast.makeText(context, R.string.phonecall_pick_time, Toast.LENGTH_SHORT).show();
		} else if (phoneBound) {
			submitAfterVerify();
		} else {
			// The typed number and the shown country code, minus its plus sign, overwrite the
			// fields, so the later post uses exactly what the code is checked against.
			mobile = phoneInput.getText().toString().trim();
			countryCode = countryCodeText.getText().toString().trim().replace("+", "");
			// The dialog opened here is reused by submitAfterVerify, which opens its own only when
			// none is showing.
			progressDialog = ProgressDialog.show(context, null, getString(R.string.phonecall_submitting));
			// The answer comes through SmsEventHandler: VerifyCodeHandler calls submitAfterVerify.
			SMSSDK.submitVerificationCode(countryCode, mobile, codeInput.getText().toString().trim());
		}
	}

	void submitAfterVerify() {
		// Covers the bound-number path, which arrives with no dialog, without stacking a second
		// dialog on the verification one.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(context, null, getString(R.string.phonecall_submitting));
		}
		ApiParams params = new ApiParams();
		params.addBodyParam("country_code", countryCode);
		params.addBodyParam("mobile", mobile);
		// Values go as decimal strings; for example, every day at 22:05 sends day -1, hour 22 and
		// minute 5.
		params.addBodyParam("day", dayOffset + "");
		params.addBodyParam("hour", hour + "");
		params.addBodyParam("minute", minute + "");
		params.addBodyParam("content", contentInput.getText().toString().trim());
		params.addCommonBodyParams(context);
		new HttpUtils().send(HttpMethod.POST, UserSession.getInstance(context).getApiUrl() + "create_phonecall",
				params, new PhonecallCreateCallback(this));
	}
}
