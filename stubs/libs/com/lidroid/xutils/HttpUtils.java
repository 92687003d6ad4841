// Stand-in for xUtils 2's HTTP client (no registry serves it): sends each request with
// HttpURLConnection on a background thread (GET with the query string, POST as a form, multipart
// when the params hold files) and answers on the main thread: onStart() first, then
// onSuccess(ResponseInfo) with the body on HTTP 200, else onFailure(HttpException, String).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});
	private final int timeout;

	public HttpUtils() {
		this(15 * 1000);
	}

	public HttpUtils(int timeoutMs) {
		timeout = timeoutMs;
	}

	/**
	 * Returns nothing, so a request cannot be cancelled, while xUtils 2's send returns an
	 * HttpHandler for that.
	 */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				String body = null;
				String msg;
				Throwable cause = null;
				try {
					HttpURLConnection conn = open(method, url, params);
					status = conn.getResponseCode();
					msg = conn.getResponseMessage();
					if (status == 200) {
						body = read(conn.getInputStream());
					}
					conn.disconnect();
				} catch (IOException e) {
					cause = e;
					msg = e.toString();
				}
				final String result = body;
				// Only 200 counts as success, so 201 or 204 goes to onFailure with that status,
				// while xUtils 2 accepts every code below 300.
				final HttpException error = status == 200 && cause == null ? null : new HttpException(status, msg, cause);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (error == null) {
							callback.onSuccess(new ResponseInfo<String>(result));
						} else {
							callback.onFailure(error, error.getMessage());
						}
					}
				});
			}
		});
	}

	private HttpURLConnection open(HttpMethod method, String url, RequestParams params) throws IOException {
		String query = params == null ? "" : encode(params.queryParams);
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod(method.name());
		if (method == HttpMethod.POST && params != null) {
			conn.setDoOutput(true);
			if (params.fileParams.isEmpty()) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(encode(params.bodyParams).getBytes("UTF-8"));
				out.close();
			} else {
				String boundary = "----HttpUtils" + System.nanoTime();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				for (String[] p : params.bodyParams) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
							+ "\"\r\n\r\n" + p[1] + "\r\n").getBytes("UTF-8"));
				}
				for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + e.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(e.getValue());
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();
			}
		}
		return conn;
	}

	private static String encode(List<String[]> pairs) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
