/*
 * Thin static wrappers that pass tag and message unchanged to Log.i or Log.e; the three-argument
 * form also logs the throwable's stack trace.
 */
package com.ralvatro.offer.sdk.util;

import android.util.Log;

/**
 * The offer SDK's log, on android.util.Log.
 */
public final class LogUtil {

	private LogUtil() {
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void error(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
	}
}
