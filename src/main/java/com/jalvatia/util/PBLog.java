/*
 * Static wrappers over android.util.Log. The one-argument d logs under the fixed SDK tag, and
 * every other method logs under the tag the caller passes.
 */
package com.jalvatia.util;

import android.util.Log;

/**
 * The ad SDK's log, on android.util.Log.
 */
public final class PBLog {
	private static final String TAG = "jalvatia";

	private PBLog() {
	}

	public static void d(String message) {
		Log.d(TAG, message);
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void w(String tag, String message) {
		Log.w(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
