package com.ralvatro.offer.sdk.util;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's replies.
 */
public final class Util {

	private Util() {
	}

	/**
	 * The reply's UTF-8 text as a JSON object.
	 */
	public static JSONObject Bytes2Json(byte[] bytes) throws JSONException, UnsupportedEncodingException {
		// Decoded as UTF-8. A reply that isn't a JSON object throws JSONException.
		return new JSONObject(new String(bytes, "UTF-8"));
	}
}
