/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: GET /download/ucard_android.apk and /Download/Android_HeepaySdkService.apk.
 */
package com.calnolor.ucard.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Serves a stand-in APK: bytes that start like a ZIP file, of the size data.json names, with a
 * Content-Length so the app's download progress works. Other paths answer 404.
 */
public class DownloadHandler implements HttpHandler {
	private static final String[] FILES = { "/download/ucard_android.apk", "/Download/Android_HeepaySdkService.apk" };

	private final int size;

	public DownloadHandler(int size) {
		this.size = size;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		boolean known = false;
		for (int i = 0; i < FILES.length; i++) {
			if (FILES[i].equals(path)) {
				known = true;
			}
		}
		if (!known) {
			HttpUtil.readBody(exchange);
			HttpUtil.sendText(exchange, 404, "text/plain", "not found: " + path);
			return;
		}
		HttpUtil.send(exchange, 200, "application/vnd.android.package-archive", content(path));
	}

	private byte[] content(String path) {
		byte[] bytes = new byte[size];
		bytes[0] = 'P';
		bytes[1] = 'K';
		bytes[2] = 3;
		bytes[3] = 4;
		int seed = path.hashCode();
		for (int i = 4; i < size; i++) {
			seed = seed * 1103515245 + 12345;
			bytes[i] = (byte) (seed >>> 16);
		}
		return bytes;
	}
}
