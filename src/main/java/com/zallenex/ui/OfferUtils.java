package com.zallenex.ui;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

/**
 * The offer SDK's settings (preferences "zallenex_offer": adwoPID, tradeRatio, maxshows,
 * maxshows_record, record_date), screen, cache folder and keywords.
 */
final class OfferUtils {
	static DisplayMetrics displayMetrics = null;
	/**
	 * Fixed once, when the class loads.
	 */
	static String cacheDir = Environment.getExternalStorageDirectory().getPath() + "/zallenex/cache";
	/**
	 * Empty unless set, so offers are asked for with "kw=".
	 */
	static String[] keywords = new String[0];

	private OfferUtils() {
	}

	static void saveValue(String key, String value, Context context) {
		// commit writes before returning, so a following read sees the value.
		context.getSharedPreferences("zallenex_offer", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * The saved value, null when there is none.
	 */
	static String getValue(Context context, String key) {
		return context.getSharedPreferences("zallenex_offer", Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * The server's settings have been read once (InitRunnable).
	 */
	static boolean isSdkReady(Context context) {
		// tradeRatio is saved only once the init reply has been read.
		return getValue(context, "tradeRatio") != null;
	}
}
