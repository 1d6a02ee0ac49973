package com.ralvatro.offer.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The download records of the ads' APKs, by ad id (String.valueOf(WallInfo.id)).
 */
public final class AppCache {
	/**
	 * Keyed by String.valueOf(id): a second download of the same ad replaces its record. The map
	 * is synchronized so threads can share it.
	 */
	public static final Map downloadRecords = Collections.synchronizedMap(new HashMap());

	private AppCache() {
	}
}
