package com.jalvatia.engine;

/**
 * The SDK's name and version, sent with download reports.
 */
public final class SdkInfo {
	/**
	 * Sent unchanged with every download report.
	 */
	public static final String VALUE = "jalvatia-android-1.0";

	private SdkInfo() {
	}
}
