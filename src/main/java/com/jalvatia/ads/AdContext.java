package com.jalvatia.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.jalvatia.data.DownloadedAppInfo;
import com.jalvatia.engine.AdConstants;
import com.jalvatia.engine.AdEventListener;
import com.jalvatia.engine.PreDownloadData;
import com.jalvatia.exception.PBException;
import com.jalvatia.util.PBLog;
import com.jalvatia.util.SystemUtils;
import com.jalvatia.v4.http.HttpClient2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告环境: the publisher, and the ads' downloads. APKs go to the external download folder as
 * "{package}.apk"; the start and end of each download are broadcast
 * ("com.jalvatia.action.start_download", "com.jalvatia.action.download_finish").
 */
public class AdContext {
	static final String TAG = AdContext.class.getName();
	static final String ACTION_START = "com.jalvatia.action.start_download";
	static final String ACTION_FINISH = "com.jalvatia.action.download_finish";

	private final Context context;
	private final String publisherId;
	private AdEventListener listener = null;
	private ArrayList<DownloadedAppInfo> downloadedApps = null;
	private final ArrayList<String> downloadingPackages = new ArrayList<String>();

	public AdContext(Context context, String publisherId) {
		// The application context outlives any activity, so downloads and broadcasts keep working
		// after the calling screen closes.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.publisherId = publisherId;
	}

	public Context getContext() {
		return context;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Only a missing package gives ""; versionName itself may still be null.
			return "";
		}
	}

	public void setListener(AdEventListener listener) {
		this.listener = listener;
	}

	/**
	 * The downloaded APKs as last read from the download folder; null before the first read.
	 */
	public synchronized ArrayList<DownloadedAppInfo> getDownloadedApps() {
		return downloadedApps;
	}

	public synchronized ArrayList<String> getDownloadingPackages() {
		// Returns a copy, so callers can iterate over it while downloads add and remove packages.
		return new ArrayList<String>(downloadingPackages);
	}

	/**
	 * Reads the download folder again.
	 */
	public synchronized void fetchDownloadedApps() {
		ArrayList<DownloadedAppInfo> apps = new ArrayList<DownloadedAppInfo>();
		File[] files = getDownloadFolder().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			// "com.a.b.apk" gives the package "com.a.b"; names without ".apk" are skipped.
			String packageName = name.endsWith(".apk") ? name.substring(0, name.length() - 4) : null;
			// A package still downloading is not listed as downloaded, even if its file already
			// exists.
			if (files[i].isFile() && packageName != null && !downloadingPackages.contains(packageName)) {
				apps.add(new DownloadedAppInfo(packageName, name));
			}
		}
		downloadedApps = apps;
	}

	/**
	 * An ad was requested: the download folder is read once, if it has not been.
	 */
	public synchronized void onAdRequested() {
		if (downloadedApps == null) {
			fetchDownloadedApps();
		}
	}

	/**
	 * Forgets the folder's list, so the next refresh reads it again.
	 */
	public synchronized void reset() {
		downloadedApps = null;
	}

	/**
	 * Reads the folder and tells the listener the state is fresh.
	 */
	public void refresh() {
		// Not synchronized itself; fetchDownloadedApps takes the lock.
		fetchDownloadedApps();
		if (listener != null) {
			listener.onShown(false);
		}
	}

	/**
	 * An ad was shown to the user.
	 */
	public void notifyShown() {
		if (listener != null) {
			listener.onShown(true);
		}
	}

	/**
	 * Downloads an APK (url under the server base when it names no host) on a worker thread;
	 * install opens the installer when it is done.
	 */
	public void startDownload(String packageName, String url, String appName, String fileName, int adType,
			boolean install) {
		// A given fileName replaces the default "{package}.apk".
		String file = fileName != null ? fileName : packageName + ".apk";
		// The check and the add happen under one lock, so two calls for the same package start
		// only one download.
		synchronized (this) {
			if (downloadingPackages.contains(packageName)) {
				return;
			}
			downloadingPackages.add(packageName);
		}
		// Toast needs a Looper, so this must be called on a thread that has one, such as the UI
		// thread.
		Toast.makeText(context, "开始下载" + (appName != null ? appName : ""), Toast.LENGTH_SHORT).show();
		context.sendBroadcast(new Intent(ACTION_START).putExtra("pkg", packageName).putExtra("adtype", adType));
		new Thread(new ApkDownloadTask(this, packageName, url, new File(getDownloadFolder(), file), install)).start();
	}

	/**
	 * Called by the download task, on its thread.
	 */
	void onDownloadEnded(String packageName, File file, boolean saved, boolean install) {
		synchronized (this) {
			// Removed before the folder is read again, so the finished file can now be listed.
			downloadingPackages.remove(packageName);
		}
		fetchDownloadedApps();
		context.sendBroadcast(new Intent(ACTION_FINISH).putExtra("pkg", packageName).putExtra("ok", saved));
		if (saved && install) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// Needed because the stored context is the application context, not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (RuntimeException e) {
				PBLog.w(TAG, "no installer for " + file + ": " + e);
			}
		}
	}

	/**
	 * Downloads, on the calling worker thread, the pictures of the pre-downloaded ads that are
	 * not in the ad folder yet.
	 */
	public void preDownload(List<PreDownloadData> ads) {
		String dir = SystemUtils.getExternalDirectory();
		// Without an external directory, nothing is pre-downloaded.
		for (int i = 0; dir != null && i < ads.size(); i++) {
			String url = ads.get(i).getUrl();
			// Files are named by the URL's last path segment, so two URLs ending in the same
			// segment share one file.
			File file = new File(dir, Uri.parse(url).getLastPathSegment());
			// An existing file is never downloaded again.
			if (!file.exists()) {
				try {
					save(HttpClient2.getInstance(context).request(byte[].class, url, "GET", null), file);
				} catch (PBException e) {
					PBLog.d(TAG, "pre-download of " + url + " failed: " + e.getErrorMsg());
				}
			}
		}
	}

	static boolean save(byte[] bytes, File file) {
		try {
			// Creates missing parent folders. Any write error returns false rather than throwing.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				// Closed even when the write fails.
				out.close();
			}
			return true;
		} catch (IOException e) {
			PBLog.w(TAG, "can't write " + file + ": " + e);
			return false;
		}
	}

	private static File getDownloadFolder() {
		return new File(Environment.getExternalStorageDirectory(), AdConstants.DOWNLOAD_DIR);
	}
}
