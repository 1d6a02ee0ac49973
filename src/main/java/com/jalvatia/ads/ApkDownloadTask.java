/*
 * Runs one APK download off the UI thread. It fetches the bytes with a GET, writes them to the
 * target file, and tells the owner whether saving succeeded.
 */
package com.jalvatia.ads;

import com.jalvatia.exception.PBException;
import com.jalvatia.util.PBLog;
import com.jalvatia.v4.http.HttpClient2;

import java.io.File;

/**
 * Downloads one APK for AdContext, then reports the end to it.
 */
class ApkDownloadTask implements Runnable {
	private final AdContext owner;
	private final String packageName;
	private final String url;
	private final File file;
	private final boolean install;

	ApkDownloadTask(AdContext owner, String packageName, String url, File file, boolean install) {
		this.owner = owner;
		this.packageName = packageName;
		this.url = url;
		this.file = file;
		this.install = install;
	}

	public void run() {
		// Stays false when the request throws, so the owner is told the download failed.
		boolean saved = false;
		try {
			byte[] bytes = HttpClient2.getInstance(owner.getContext()).request(byte[].class, url, "GET", null);
			saved = AdContext.save(bytes, file);
		} catch (PBException e) {
			PBLog.d(AdContext.TAG, "download of " + url + " failed: " + e.getErrorMsg());
		}
		// Reached after a failed request too, so the owner drops the package from its downloading
		// list either way.
		owner.onDownloadEnded(packageName, file, saved, install);
	}
}
