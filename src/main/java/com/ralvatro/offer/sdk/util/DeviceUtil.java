package com.ralvatro.offer.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jalvatia.util.SystemUtils;
import com.ralvatro.offer.net.NetworkState;
import com.ralvatro.offer.sdk.SdkConfig;

/**
 * Device facts and the SDK's saved identity (uuid, sid from the init; appId, aik, channel from
 * YjfSDK.initInstance) that go with every request.
 */
public final class DeviceUtil {
	/** Screen density, once BannerHelper has read it; 0 before. */
	public static float density = 0;

	private DeviceUtil() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(SdkConfig.PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * The context is ignored: this is the static density, 0 until BannerHelper sets it.
	 */
	public static Float getDensity(Context context) {
		return Float.valueOf(density);
	}

	public static int dpToPx(Context context, float dp) {
		// Rounded to the nearest pixel, e.g. 33 dp at density 1.5: 49.5 + 0.5 gives 50.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getUuid(Context context) {
		// Empty until an init has succeeded.
		return prefs(context).getString("uuid", "");
	}

	public static String getSid(Context context) {
		// Empty until an init has succeeded.
		return prefs(context).getString("sid", "");
	}

	/**
	 * The app's id with the offer service: the one initInstance was given, else the package.
	 */
	public static String getAppId(Context context) {
		return prefs(context).getString("appId", context.getPackageName());
	}

	public static String getAik(Context context) {
		return prefs(context).getString("aik", "");
	}

	public static String getChannel(Context context) {
		return prefs(context).getString("channel", "");
	}

	/**
	 * The device id where the app may read it, else the Android id.
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone permission this throws SecurityException, a RuntimeException,
			// which falls back to the Android id.
			String imei = tm.getDeviceId();
			if (imei != null && imei.length() > 0) {
				return imei;
			}
		} catch (RuntimeException e) {
			LogUtil.info("[SDK]", "no device id: " + e);
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Never null: empty when even the Android id is missing.
		return id == null ? "" : id;
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// An unavailable id (null) or a permission error both give an empty string.
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * "wifi", or the mobile network's access point name; NetworkState learns it too.
	 */
	public static String getMobileNet(Context context) {
		String name = "";
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null) {
			// Wi-Fi comes first. A mobile network gives its extra info (the APN, such as cmwap),
			// else its type name.
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				name = "wifi";
			} else if (info.getExtraInfo() != null) {
				name = info.getExtraInfo();
			} else if (info.getTypeName() != null) {
				name = info.getTypeName();
			}
		}
		// Side effect: every call updates NetworkState, so isWapNetwork reflects the last network
		// read here.
		NetworkState.getInstance().setAccessPoint(name);
		return name;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The time the device was started, in milliseconds.
	 */
	public static long getBootTime() {
		// Wall clock minus time since boot, e.g. 1,000,000 − 400,000 = 600,000 ms. The result
		// moves if the wall clock is changed.
		return System.currentTimeMillis() - SystemClock.elapsedRealtime();
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static String getTelModel() {
		return Build.MODEL;
	}

	/**
	 * "Android" and the release, as "Android4.1.2".
	 */
	public static String getSystemInfo() {
		return "Android" + Build.VERSION.RELEASE;
	}

	public static boolean isNetworkAvailable(Context context) {
		return SystemUtils.isNetworkConnected(context);
	}

	/**
	 * Opens the network settings, for a result when the context is an activity.
	 */
	public static void openNetworkSettings(Context context, int requestCode) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Only an activity can start for a result; any other context needs NEW_TASK.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Notes the time under the given key (SdkConfig.serverFailInfo: the last failed request).
	 */
	public static void saveInfo(Context context, String key) {
		// commit writes synchronously and returns only after the value is stored.
		prefs(context).edit().putLong(key, System.currentTimeMillis()).commit();
	}
}
