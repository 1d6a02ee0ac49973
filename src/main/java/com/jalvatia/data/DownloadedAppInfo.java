package com.jalvatia.data;

/**
 * An app whose APK the ad client has downloaded into the download folder.
 */
public class DownloadedAppInfo {
	private final String packageName;
	private final String fileName;

	public DownloadedAppInfo(String packageName, String fileName) {
		// Both values are fixed here and not checked, so either may be null.
		this.packageName = packageName;
		this.fileName = fileName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getFileName() {
		return fileName;
	}
}
