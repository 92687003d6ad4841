// Stand-in for the Weibo sign-in SDK (not rebuilt): its access token.
package com.sina.weibo.sdk.a;

public class b {
	private String uid = "";
	private String token = "";
	private long expiresTime;

	/** The Weibo uid. */
	public String b() {
		return uid;
	}

	/** The access token. */
	public String c() {
		return token;
	}

	/** When the token expires, in ms since the epoch. */
	public long e() {
		return expiresTime;
	}

	public void a(String uid) {
		this.uid = uid;
	}

	public void b(String token) {
		this.token = token;
	}

	public void a(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
