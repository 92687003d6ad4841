/*
 * Callback interface through which ShareActionSheet reports the picked target's view id.
 */
package com.mimedor.goodnight.widget;

/**
 * Told the view id of the target picked in the share sheet (R.id.img_weibo ... R.id.img_sms).
 */
public interface ShareTargetCallback {
	void onShareTargetSelected(int viewId);
}
