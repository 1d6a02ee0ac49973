package com.zallenex.ui;

/**
 * The app's key with the offer server, set when the SDK starts (AdwoKey.getKey).
 */
final class AppKeyHolder {
	/**
	 * Empty until the SDK starts; earlier requests send an empty key.
	 */
	static String key = "";

	private AppKeyHolder() {
	}
}
