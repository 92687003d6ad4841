// Stand-in for the banner ad SDK (not rebuilt): the banner size.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
