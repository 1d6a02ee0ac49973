package com.jalvatia.v4.network;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The phone's own number and a stable device id. Empty until init(Context) has run.
 */
public final class DeviceInfo {
	private static DeviceInfo instance = null;

	private String phoneNumber = "";
	private String deviceId = "";

	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	/**
	 * Each call overwrites only what it finds; a null from the system keeps the previous value.
	 */
	public final void init(Context context) {
		try {
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String number = telephony.getLine1Number();
			if (number != null) {
				phoneNumber = number;
			}
		} catch (Exception e) {
			// Without the phone permission the number stays empty.
		}
		// Outside the try, so an exception here reaches the caller.
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (id != null) {
			deviceId = id;
		}
	}

	public final String getPhoneNumber() {
		return phoneNumber;
	}

	public final String getDeviceId() {
		return deviceId;
	}
}
