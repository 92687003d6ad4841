/*
 * Shows the settings screen as a bare titled page through BaseActivity.showPlain, with no content
 * of its own.
 */
package com.mimedor.goodnight.ui.setting;

import android.os.Bundle;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.ui.BaseActivity;

/**
 * A title bar with back; opened without extras.
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlain(R.string.title_setting);
	}
}
