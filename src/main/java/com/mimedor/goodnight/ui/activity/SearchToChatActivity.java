/*
 * Has no state or behaviour of its own: its whole screen comes from BaseActivity.showPlain with
 * the title_search_to_chat string.
 */
package com.mimedor.goodnight.ui.activity;

import android.os.Bundle;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.ui.BaseActivity;

/**
 * A title bar with back; opened without extras.
 */
public class SearchToChatActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlain(R.string.title_search_to_chat);
	}
}
