package com.ralvatro.offer.sdk.service;

import com.ralvatro.offer.sdk.widget.WallInfo;

/**
 * The download of one ad's APK; wallInfo.state: 1 downloading, 2 downloaded (a click downloads
 * again), 3 installed.
 */
public class DownloadRecord {
	public final WallInfo wallInfo;

	/**
	 * Holds the WallInfo itself, so state changes made during the download show through the
	 * record.
	 */
	public DownloadRecord(WallInfo wallInfo) {
		this.wallInfo = wallInfo;
	}
}
