/*
 * Banner ad listener for the mine fragment; neither the no-ad callback nor the ad-received
 * callback takes any action.
 */
package com.mimedor.goodnight.ui;

import com.qq.e.ads.banner.AbstractBannerADListener;

class MineBannerListener extends AbstractBannerADListener {
	final FragmentMine fragment;

	MineBannerListener(FragmentMine fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onNoAD(int errorCode) {

	}

	@Override
	public void onADReceiv() {

	}
}
