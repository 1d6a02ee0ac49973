package com.jalvatia.data;

/**
 * An installed app: package, APK path, version name and code, label and last update time.
 */
public class AppInfo {
	/**
	 * Plain public fields with no checks; any of them may be null or 0 when unset.
	 */
	public String pkg;
	public String apk;
	public String vern;
	public int verc;
	public String appname;
	public long tms;
}
