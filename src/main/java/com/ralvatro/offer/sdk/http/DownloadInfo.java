package com.ralvatro.offer.sdk.http;

import java.io.Serializable;

/**
 * Download progress of an ad's APK, carried with its WallInfo: bytes done of the total.
 */
public class DownloadInfo implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public long done;
	public long total;
}
