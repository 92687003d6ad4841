/*
 * Gives subclasses a context field, a log tag and a plain title bar whose left image closes the
 * screen.
 */
package com.mimedor.goodnight.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mimedor.goodnight.R;

/**
 * Base of the screens: keeps the activity as context and sets up the plain title bar (back and
 * title).
 */
public class BaseActivity extends Activity {

	protected Context context = this;
	/**
	 * getClass returns the runtime subclass, so a ProfileActivity logs under "ProfileActivity".
	 */
	protected String logTag = getClass().getSimpleName();

	/**
	 * Shows layout activity_plain (title bar with back) under the given title.
	 */
	protected void showPlain(int title) {
		// The layout must be set first, since initTitleBar looks up tvTopTitle and ivTopLeftImg in
		// it.
		setContentView(R.layout.activity_plain);
		initTitleBar(getString(title));
	}

	protected void initTitleBar(CharSequence title) {
		((TextView) findViewById(R.id.tvTopTitle)).setText(title);
		findViewById(R.id.ivTopLeftImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
