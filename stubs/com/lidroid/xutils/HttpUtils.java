// Stand-in for xUtils HttpUtils: sends a request with java.net.HttpURLConnection on a worker thread and reports to the callback on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * How a request goes out:
 * <ul>
 * <li>When the system property {@code stubs.server} is set (say {@code http://127.0.0.1:8089}),
 * the URL's scheme://host[:port] is replaced by it; path and query are kept. Nothing else is
 * rewritten.</li>
 * <li>Headers of the RequestParams are sent as added; a body entity is sent as
 * multipart/form-data.</li>
 * <li>GET with a body: HttpURLConnection cannot send a body with GET (it turns the request into
 * POST), so such a request goes out as POST carrying the header
 * {@code X-HTTP-Method-Override: GET}. Every other request goes out with its own method.</li>
 * <li>onStart is posted first; then, after the response, onLoading once with the body length, and
 * onSuccess for a status below 300 (result is the body text, in the response charset or UTF-8), or
 * onFailure(HttpException(status, reason), reason) for any other status, or
 * onFailure(HttpException(e), e.getMessage()) with code 0 for an IO error.</li>
 * <li>Redirects are followed by HttpURLConnection. Nothing is cached: the cache expiry is taken
 * and ignored, every request reaches the server.</li>
 * </ul>
 */
public class HttpUtils {

	private static final String SERVER_PROPERTY = "stubs.server";

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private int timeout = 15000;
	private int soTimeout = 15000;
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		return this;
	}

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		this.soTimeout = timeout;
		return this;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		final int connectTimeout = timeout;
		final int readTimeout = soTimeout;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Runnable report;
				try {
					final Response response = execute(method, url, params, connectTimeout, readTimeout);
					if (response.code < 300) {
						report = new Runnable() {
							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								callBack.onLoading(response.length, response.length, false);
								callBack.onSuccess(new ResponseInfo<T>(response.code, (T) response.body));
							}
						};
					} else {
						report = new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(response.length, response.length, false);
								callBack.onFailure(new HttpException(response.code, response.reason), response.reason);
							}
						};
					}
				} catch (final IOException e) {
					report = new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					};
				}
				main.post(report);
			}
		});
	}

	private static class Response {
		int code;
		String reason;
		String body;
		long length;
	}

	private static Response execute(HttpRequest.HttpMethod method, String url, RequestParams params,
			int connectTimeout, int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(rewrite(url)).openConnection();
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setUseCaches(false);
			MultipartEntity entity = params == null ? null : params.getBodyEntity();
			if (params != null) {
				for (String[] header : params.getHeaders()) {
					conn.addRequestProperty(header[0], header[1]);
				}
			}
			if (entity != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				entity.writeTo(bytes);
				if (method == HttpRequest.HttpMethod.GET) {
					conn.setRequestMethod("POST");
					conn.setRequestProperty("X-HTTP-Method-Override", "GET");
				} else {
					conn.setRequestMethod(method.name());
				}
				conn.setRequestProperty("Content-Type", entity.getContentType());
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(bytes.size());
				OutputStream out = conn.getOutputStream();
				try {
					bytes.writeTo(out);
				} finally {
					out.close();
				}
			} else {
				conn.setRequestMethod(method.name());
			}
			Response response = new Response();
			response.code = conn.getResponseCode();
			response.reason = conn.getResponseMessage();
			if (response.code < 300) {
				byte[] body = readAll(conn.getInputStream());
				response.length = body.length;
				response.body = new String(body, charset(conn.getContentType()));
			} else {
				InputStream err = conn.getErrorStream();
				response.length = err == null ? 0 : readAll(err).length;
			}
			return response;
		} finally {
			conn.disconnect();
		}
	}

	/** Puts the stubs.server base in place of the URL's scheme://host[:port]. */
	static String rewrite(String url) throws IOException {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + new URL(url).getFile();
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
