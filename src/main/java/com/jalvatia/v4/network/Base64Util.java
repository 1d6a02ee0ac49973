/*
 * Base64-encodes bytes as one line, since NO_WRAP leaves out the line breaks the default flags
 * insert.
 */
package com.jalvatia.v4.network;

import android.util.Base64;

public final class Base64Util {

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
