// Stand-in for the app's HTTP client library (xUtils-style): the request method.
package com.b.a.c.b;

public enum d {
	GET, POST
}
