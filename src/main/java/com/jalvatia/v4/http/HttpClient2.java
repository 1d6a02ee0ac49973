package com.jalvatia.v4.http;

import android.content.Context;

import com.jalvatia.exception.PBException;
import com.jalvatia.util.SystemUtils;
import com.jalvatia.v4.config.ServerConfig;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * The ad SDK's HTTP client. URLs without a scheme are taken under the server base
 * (ServerConfig). Replies other than HTTP 200 and transport failures throw PBException 2001; no
 * network throws 2000.
 */
public final class HttpClient2 {
	private static HttpClient2 instance = null;

	private Context context;
	private final DefaultHttpClient client = new DefaultHttpClient();

	private HttpClient2() {
		// 10 s to connect, 20 s of silence between reads; neither limits the whole request.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
	}

	/**
	 * The shared client, set to the given context.
	 */
	public static synchronized HttpClient2 getInstance(Context context) {
		if (instance == null) {
			instance = new HttpClient2();
		}
		// Every call rebinds the shared instance to the latest context, preferring the application
		// context.
		instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return instance;
	}

	/**
	 * Sends the request and returns the reply's body as the given type: String (UTF-8 text) or
	 * byte[]. A body is sent as text with "POST".
	 */
	public <T> T request(Class<T> type, String url, String method, Object body) throws PBException {
		// Checked before any request is built, so no network gives 2000, never 2001.
		if (!SystemUtils.isNetworkConnected(context)) {
			throw new PBException(2000, "Network is not connected");
		}
		String target = ServerConfig.resolve(context, url);
		HttpUriRequest request;
		// Any method but POST, case-insensitive and including null, becomes a GET and the body is
		// ignored.
		if ("POST".equalsIgnoreCase(method)) {
			HttpPost post = new HttpPost(target);
			if (body != null) {
				post.setEntity(new StringEntity(body.toString(), "UTF-8"));
			}
			request = post;
		} else {
			request = new HttpGet(target);
		}
		try {
			HttpResponse response;
			byte[] bytes;
			// DefaultHttpClient's default connection manager serves one connection at a time, so
			// execute and reading the body happen under one lock and the body is consumed before
			// the next request.
			synchronized (client) {
				response = client.execute(request);
				bytes = EntityUtils.toByteArray(response.getEntity());
			}
			// The body is read before the status check, so a non-200 reply is consumed too.
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new PBException(2001, "HTTP " + response.getStatusLine().getStatusCode());
			}
			// Every type but byte[] gets a String; type.cast then throws ClassCastException for
			// types a String is not.
			return type.cast(type == byte[].class ? bytes : new String(bytes, "UTF-8"));
		} catch (IOException e) {
			throw new PBException(2001, e.toString());
		} catch (IllegalArgumentException e) {
			throw new PBException(2001, e.toString());
		}
	}
}
