package com.ralvatro.offer.sdk.util;

import android.util.Base64;

/**
 * Packs a request's parameters into the "m" field: Base64 of the UTF-8 query. The original
 * service's packing is not known; "c" names the packing used, so the server can read it.
 */
public final class ParamCodec {

	private ParamCodec() {
	}

	public static String encode(String query) {
		try {
			// NO_WRAP keeps the value on one line, e.g. "a=1" becomes "YT0x".
			return Base64.encodeToString(query.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not reached.
			return "";
		}
	}

	public static String getKey() {
		// Keep this in step with encode.
		return "base64";
	}
}
