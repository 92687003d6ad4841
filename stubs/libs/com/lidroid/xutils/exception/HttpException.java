// Stand-in for xUtils 2's HTTP client (no registry serves it): a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	/** The HTTP status, or 0 when no answer came. */
	private final int exceptionCode;

	public HttpException(int status, String message, Throwable cause) {
		super(message, cause);
		exceptionCode = status;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
