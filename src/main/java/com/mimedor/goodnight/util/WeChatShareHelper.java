/*
 * Joins an optional title, the content and the link into one line and hands it to
 * WeiboShareHelper.sendText; when AppUtils.isEmpty(title) holds, the title and its full-width
 * colon are left out.
 */
package com.mimedor.goodnight.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the WeChat share SDK: offers the text and link as a shared text;
 * scene 0 friend, 1 timeline.
 */
public class WeChatShareHelper {

	public static void share(Context context, String url, String content, String title, Bitmap thumb, int scene) {
		WeiboShareHelper.sendText(context, (AppUtils.isEmpty(title) ? "" : title + "： ") + content + " " + url);
	}
}
