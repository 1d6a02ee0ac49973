/*
 * Downloads a URL into a byte array with Apache HttpClient, and separately loads bitmaps from app
 * assets. download creates a fresh client per call and routes through a gateway proxy on cmwap
 * networks. It sets a 5 s connect and 60 s read timeout and reads the body in 1 KB chunks. The
 * client and stream are held in fields so closeConnection can shut them down; it also sets
 * cancelled, which the read loop checks. Only a 200 response yields data; other statuses return
 * null.
 */
package com.jalvatia.v4.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;

public final class HttpFetcher {
	private DefaultHttpClient httpClient;
	private InputStream inputStream;
	private boolean cancelled = false;

	/**
	 * Marks the fetch cancelled, shuts down the client's connection manager and clears the field,
	 * then closes the current response stream.
	 */
	private synchronized void closeConnection() throws IOException {
		if (this.httpClient != null) {
			this.cancelled = true;
			this.httpClient.getConnectionManager().shutdown();
			this.httpClient = null;
		}
		if (this.inputStream != null) {
			this.inputStream.close();
		}
	}

	public static Bitmap loadAssetBitmap(Context context, String assetPath) {
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open(assetPath);
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// closeQuietly tolerates null, covering the case where opening the asset failed.
			closeQuietly(is);
		}
	}

	private static void closeQuietly(InputStream is) {
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final byte[] download(Context context, String url)
			throws ClientProtocolException, IOException {

		// Reset at the start so a cancel left from an earlier call does not stop this one.
		this.cancelled = false;
		HttpGet request = new HttpGet(url);
		this.httpClient = new DefaultHttpClient();
		String netType = null;
		if (context == null) {
			netType = null;
		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				// On Wi-Fi the type name is used; on mobile the extra info gives the access point
				// name that is compared with cmwap below.
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					netType = activeNetInfo.getTypeName();
				} else {
					netType = activeNetInfo.getExtraInfo();
				}
			}
		}
		// cmwap connections have to go through the carrier's gateway proxy
		if (netType != null && netType.equals("cmwap")) {
			HttpHost proxy = new HttpHost("10.0.0.172", 80);
			this.httpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		HttpConnectionParams.setConnectionTimeout(this.httpClient.getParams(),
				5000);
		HttpConnectionParams
				.setSoTimeout(this.httpClient.getParams(), 60 * 1000);
		HttpResponse response = this.httpClient.execute(request);
		ByteArrayBuffer buffer = null;
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			this.inputStream = response.getEntity().getContent();
			if (this.inputStream != null) {
				response.getEntity().getContentLength();
				buffer = new ByteArrayBuffer(1024);
				int current = 0;
				byte[] temp = new byte[1024];
				do {
					current = this.inputStream.read(temp);
					// A set cancelled flag ends the loop early, returning only the bytes read so
					// far.
					if (current == -1 || this.cancelled) {
						break;
					}
					buffer.append(temp, 0, current);
				} while (true);
			}
			this.closeConnection();
		}
		byte[] data = null;
		if (buffer != null) {
			data = buffer.toByteArray();
		}
		return data;
	}
}
