/*
 * Both share calls hand one text to WeiboShareHelper.sendText: the title, a full-width colon, the
 * content and the link. The image arguments are not used.
 */
package com.mimedor.goodnight.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the QQ share SDK: offers the title, text and link as a shared text.
 */
public class QQShareHelper {

	public static void shareToQQ(Context context, String url, String title, String content, String imageUrl) {
		WeiboShareHelper.sendText(context, title + "： " + content + " " + url);
	}

	public static void shareToQzone(Context context, String url, String title, String content,
			ArrayList<String> imageUrls) {
		WeiboShareHelper.sendText(context, title + "： " + content + " " + url);
	}
}
