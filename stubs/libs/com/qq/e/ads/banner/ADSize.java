// Stand-in for the banner ad SDK: the banner size.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
