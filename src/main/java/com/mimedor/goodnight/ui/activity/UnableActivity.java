/*
 * A plain screen titled with the app name. Its text depends on the pass flag that createIntent
 * stores: unable_pass when true, unable_account when the flag is false or absent.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.ui.BaseActivity;

/**
 * Shown instead of the main screen for an account the server marks unable.
 */
public class UnableActivity extends BaseActivity {

	public static Intent createIntent(Context context, boolean pass) {
		Intent intent = new Intent(context, UnableActivity.class);
		intent.putExtra("pass", pass);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlain(R.string.app_name);
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getBooleanExtra("pass",
				false) ? R.string.unable_pass : R.string.unable_account);
	}
}
