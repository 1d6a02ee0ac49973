/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: reading requests and writing replies on com.sun.net.httpserver.
 */
package com.calnolor.ucard.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain helpers for the handlers. Every reply carries a Content-Length.
 */
public final class HttpUtil {

	private HttpUtil() {
	}

	public static String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * The query string's parameters (UTF-8 decoded); the later of two equal names wins.
	 */
	public static Map<String, String> parseQuery(String raw) {
		Map<String, String> params = new HashMap<String, String>();
		if (raw == null || raw.length() == 0) {
			return params;
		}
		String[] pairs = raw.split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].length() == 0) {
				continue;
			}
			int eq = pairs[i].indexOf('=');
			String name = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
			String value = eq < 0 ? "" : pairs[i].substring(eq + 1);
			params.put(decode(name), decode(value));
		}
		return params;
	}

	/**
	 * The parameters of the query string and, for a form POST, of the body.
	 */
	public static Map<String, String> readParams(HttpExchange exchange) throws IOException {
		Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
		if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
			params.putAll(parseQuery(readBody(exchange).trim()));
		}
		return params;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	public static String encode(String text) {
		try {
			return java.net.URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * "http://{Host header}/" — the base the client used — or the loopback address and port.
	 */
	public static String baseUrl(HttpExchange exchange, int port) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null || host.length() == 0) {
			host = "127.0.0.1:" + port;
		}
		return "http://" + host + "/";
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
		if (head) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			exchange.sendResponseHeaders(status, -1);
		} else {
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	public static void sendText(HttpExchange exchange, int status, String contentType, String text)
			throws IOException {
		send(exchange, status, contentType + "; charset=UTF-8", text.getBytes("UTF-8"));
	}
}
