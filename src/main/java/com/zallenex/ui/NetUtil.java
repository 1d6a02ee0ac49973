package com.zallenex.ui;

import android.os.Build;

/**
 * Whether the app runs on an emulator (logged when the SDK starts).
 */
final class NetUtil {

	private NetUtil() {
	}

	static boolean isEmulator() {
		// Fingerprint or model hints only; a device may match or slip past.
		return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK");
	}
}
