package com.jalvatia.engine;

/**
 * Folders on the external storage and the market app's download route.
 */
public final class AdConstants {
	/** Folder (under the external storage) of pre-downloaded ad pictures. */
	public static final String DIR_NAME = "jalvatia";
	/** Folder (under the external storage) of downloaded APKs. */
	public static final String DOWNLOAD_DIR = "jalvatia/download";
	/** The market app's APK, relative to the server base. */
	public static final String MARKET_URL = "adfiles/market.apk";

	/**
	 * DOWNLOAD_DIR lies inside DIR_NAME, so removing that folder removes the downloaded APKs as
	 * well.
	 */
	private AdConstants() {
	}
}
