/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: one API request, its JSON body and the server's own base URL.
 */
package com.calnolor.ucard.server;

import org.json.JSONObject;

/**
 * The parsed body of POST /api/{action}, with helpers that read its values the loose way the app
 * writes them (numbers sometimes as text, text sometimes as numbers).
 */
public class ApiRequest {
	public final JSONObject json;
	/** The server's base URL as the client reached it, ending in "/". */
	public final String baseUrl;
	/** Message for a successful reply; empty unless an action sets it. */
	private String message = "";

	public ApiRequest(JSONObject json, String baseUrl) {
		this.json = json;
		this.baseUrl = baseUrl;
	}

	/**
	 * The value as trimmed text, or "" when absent or null.
	 */
	public String text(String key) {
		if (!json.has(key) || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "").trim();
	}

	/**
	 * The value as an int; text such as "30" or "30.00" is read as a number. Missing or unreadable
	 * values give the default.
	 */
	public int integer(String key, int defaultValue) {
		String value = text(key);
		if (value.length() == 0) {
			return defaultValue;
		}
		try {
			return (int) Math.round(Double.parseDouble(value));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * The value as a long, or the default.
	 */
	public long longValue(String key, long defaultValue) {
		String value = text(key);
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * The value as a double; refuses a missing or unreadable one.
	 */
	public double number(String key, String refusal) throws ApiException {
		String value = text(key);
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new ApiException(refusal);
		}
	}

	/**
	 * The trimmed text; refuses an empty one with the given message.
	 */
	public String required(String key, String refusal) throws ApiException {
		String value = text(key);
		if (value.length() == 0) {
			throw new ApiException(refusal);
		}
		return value;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
