/*
 * Holds the query parameter names that the download report is built from. The class has only
 * constants, and its private constructor stops any instance from being made.
 */
package com.jalvatia.engine;

/**
 * Parameter names of the download report (EventReporter.reportDownload).
 */
public final class UrlParams {
	public static final String KEY_PRIMARY = "primary";
	public static final String KEY_SECONDARY = "secondary";
	public static final String KEY_TERTIARY = "tertiary";
	public static final String KEY_SDK = "sdk";
	public static final String KEY_VALUE = "value";

	private UrlParams() {
	}
}
