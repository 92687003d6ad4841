// Stand-in for the update SDK: never finds an update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void update(Context context) {
	}
}
