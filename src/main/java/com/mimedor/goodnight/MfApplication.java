/*
 * Holds the app-wide instance and the uid read from UserSession once at startup, and starts the
 * image loader; a login check needs both that cached uid and a token that UserSession still
 * returns.
 */
package com.mimedor.goodnight;

import android.app.Application;
import android.text.TextUtils;

import com.mimedor.goodnight.util.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps the signed-in uid (userId, kept by UserSession) and starts the image
 * loader.
 */
public class MfApplication extends Application {
	private static MfApplication instance;

	public String userId;

	public static MfApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance stays null until onCreate runs, so getInstance must not be called before the
		// application starts.
		instance = this;
		userId = UserSession.getInstance(this).getUid();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(UserSession.getInstance(this).getToken());
	}

	public boolean isLogin() {
		return isLoggedIn();
	}

	public boolean isNightMode() {
		// Night mode is false unless "night_mode" was saved as true.
		return getSharedPreferences("user_session", MODE_PRIVATE).getBoolean("night_mode", false);
	}
}
