package com.jalvatia.v4.update;

import android.content.Context;

/**
 * Clears what the user saved on this device.
 */
public final class DataCleaner {

	/**
	 * The search history.
	 */
	public static void clearSearchHistory(Context context) {
		// commit() writes synchronously and blocks until the file is written.
		context.getSharedPreferences("history", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * The member centre's settings: the remembered account and password.
	 */
	public static void clearMemberSettings(Context context) {
		// Clears the whole "username" file, every key in it.
		context.getSharedPreferences("username", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
