package com.zallenex.ui;

import android.content.Context;
import android.provider.Settings;

import com.jalvatia.v4.network.CryptoUtil;

/**
 * The app's key with the offer server: the MD5 of its package and the device's Android id, so
 * that it names this app on this device.
 */
final class AdwoKey {

	private AdwoKey() {
	}

	static String getKey(Context context) {
		// ANDROID_ID can be null; it is then treated as empty.
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// E.g. "com.app:9774d56d" is hashed. With no id, "com.app:" is hashed instead.
		return CryptoUtil.md5(context.getPackageName() + ":" + (androidId == null ? "" : androidId));
	}
}
