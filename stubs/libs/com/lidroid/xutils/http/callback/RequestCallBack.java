// Stand-in for xUtils 2's HTTP client: the request callback, run on the main thread. Override
// onStart(), onSuccess(ResponseInfo) and onFailure(HttpException, String), or the plain forms
// onSuccess(T) (the body) and onFailure(int, String) (the HTTP status, 0 when no answer came, and
// the message).
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	public void onStart() {
	}

	public void onSuccess(ResponseInfo<T> responseInfo) {
		onSuccess(responseInfo.result);
	}

	public void onFailure(HttpException error, String msg) {
		onFailure(error.getExceptionCode(), msg);
	}

	/**
	 * Not in xUtils 2, whose onSuccess(ResponseInfo) and onFailure(HttpException, String) are
	 * abstract.
	 */
	public void onSuccess(T result) {
	}

	public void onFailure(int status, String msg) {
	}
}
