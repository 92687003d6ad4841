// Stand-in for the app's HTTP client library (xUtils-style, no registry serves it): a failed request.
package com.b.a.b;

public class b extends Exception {
	/** The HTTP status, or 0 when no answer came. */
	public final int a;

	public b(int status, String message, Throwable cause) {
		super(message, cause);
		a = status;
	}
}
