/*
 * Gets a file path from a Uri. A file Uri gives its path straight away; any other is queried for
 * the media DATA column of its first row. A missing cursor or an empty result gives null.
 */
package com.mimedor.goodnight.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a file:// or a content:// (media) Uri; null when there is none.
 */
public class UriPathResolver {

	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor c = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
			c.close();
		}
		return path;
	}
}
