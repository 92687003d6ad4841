/*
 * Offers a line of text to the system share chooser as a plain-text ACTION_SEND; share joins its
 * text and link with a space, and the other share helper in this package calls sendText directly.
 */
package com.mimedor.goodnight.util;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Weibo share SDK: offers the text and link to any app that takes
 * a shared text.
 */
public class WeiboShareHelper {

	public static void share(Context context, String text, String url, String imageUrl) {
		sendText(context, text + " " + url);
	}

	static void sendText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, null));
	}
}
