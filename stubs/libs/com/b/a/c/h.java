// Stand-in for the app's HTTP client library (xUtils-style): a successful answer, the body in a.
package com.b.a.c;

public class h<T> {
	public final T a;

	public h(T result) {
		a = result;
	}
}
