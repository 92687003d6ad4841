// Stand-in for the app's HTTP client library (xUtils-style): the request callback, run on the main
// thread. Override b() (start), a(h) (success) and a(b, String) (failure), or the plain forms a(T)
// (the body) and a(int, String) (the HTTP status, 0 when no answer came, and the message).
package com.b.a.c.a;

import com.b.a.b.b;
import com.b.a.c.h;

public abstract class d<T> {
	public void b() {
	}

	public void a(h<T> response) {
		a(response.a);
	}

	public void a(b error, String msg) {
		a(error.a, msg);
	}

	public void a(T result) {
	}

	public void a(int status, String msg) {
	}
}
