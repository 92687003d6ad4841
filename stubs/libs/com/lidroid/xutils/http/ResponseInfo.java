// Stand-in for xUtils 2's HTTP client: a successful answer, the body in result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	/**
	 * xUtils 2's ResponseInfo also carries the status code and headers.
	 */
	public ResponseInfo(T result) {
		this.result = result;
	}
}
