// Stand-in for the Weibo sign-in SDK: its access token.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private long expiresTime;

	/** The Weibo uid. */
	public String getUid() {
		return uid;
	}

	/** The access token. */
	public String getToken() {
		return token;
	}

	/** When the token expires, in ms since the epoch. */
	public long getExpiresTime() {
		return expiresTime;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
