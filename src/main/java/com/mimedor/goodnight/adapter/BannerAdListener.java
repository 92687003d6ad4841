/*
 * Receives banner load results for a BannerAdHolder; both the no-ad and the received callbacks do
 * nothing.
 */
package com.mimedor.goodnight.adapter;

import com.qq.e.ads.banner.AbstractBannerADListener;

class BannerAdListener extends AbstractBannerADListener {

   @Override public void onNoAD(int errorCode) {
   }

   @Override public void onADReceiv() {
   }

   final BannerAdHolder owner;
   BannerAdListener(BannerAdHolder owner) {this.owner = owner;}
}
