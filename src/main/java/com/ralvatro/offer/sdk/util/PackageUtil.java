/*
 * Answers by asking the PackageManager for the package's info and treating NameNotFoundException
 * as not installed.
 */
package com.ralvatro.offer.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether an ad's app is installed.
 */
public final class PackageUtil {

	private PackageUtil() {
	}

	public static boolean isInstalled(Context context, String packageName) {
		// Null or empty names count as not installed, with no lookup.
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
