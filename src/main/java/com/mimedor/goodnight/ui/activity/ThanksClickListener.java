/*
 * Sends thanks only while thanksSent is false. Once it is set, a tap only shows a toast suggesting
 * a private message instead.
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;
import android.widget.Toast;

/**
 * 感谢晚安
 */
class ThanksClickListener implements View.OnClickListener {
	final GoodnightActivity activity;

	ThanksClickListener(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.thanksSent) {
			activity.sendThanks();
		} else {
			Toast.makeText(activity.context, "已经感谢过了,你也可以发私信感谢哦", Toast.LENGTH_LONG).show();
		}
	}
}
