// Stand-in for the banner ad SDK: an empty view that loads nothing and reports no ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
	private AbstractBannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
	}

	public void setShowClose(boolean show) {
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		if (listener != null) {
			// Fails at once on the caller's thread, while the real SDK loads over the network and
			// calls back later.
			listener.onNoAD(0);
		}
	}
}
