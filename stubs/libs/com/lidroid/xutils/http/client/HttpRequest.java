// Stand-in for xUtils 2's HTTP client: the request, here only its method.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * xUtils 2 also has PUT, DELETE, HEAD and more.
		 */
		GET, POST
	}
}
