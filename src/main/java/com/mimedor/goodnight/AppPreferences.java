/*
 * Stores string values in the private "app_preferences" file with a synchronous commit and reads
 * them back; get returns "" for a key never saved.
 */
package com.mimedor.goodnight;

import android.content.Context;

/**
 * Small values the app keeps for itself, such as the verified number ("mobile", "+86-...").
 */
public class AppPreferences {
	private static final String NAME = "app_preferences";

	public static void save(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String get(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}
}
