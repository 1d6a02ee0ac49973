package com.ralvatro.offer.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.ralvatro.offer.cache.AppCache;
import com.ralvatro.offer.sdk.util.PackageUtil;
import com.ralvatro.offer.sdk.widget.WallInfo;

import java.io.File;

/**
 * Downloads the ads' APKs (resourceUrl) into the external folder "ralvatro" and opens the
 * installer; an installed app is opened instead. Each download is kept in AppCache.
 */
public class DownloadManager {
	/** what of the message the list's handler gets when a download has ended (obj: the WallInfo). */
	public static final int MSG_DOWNLOAD_ENDED = 18;

	private static DownloadManager instance = null;

	private Context context;
	Handler handler;

	private DownloadManager() {
	}

	/**
	 * The manager; handler (may be null) is told when a download ends.
	 */
	public static synchronized DownloadManager getInstance(Context context, Handler handler) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		// The application context outlives the caller's activity. DownloadTask uses it to start
		// the installer.
		instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Replaced on every call; null means nobody gets the end message.
		instance.handler = handler;
		return instance;
	}

	public void download(Context context, WallInfo wallInfo) {
		if (PackageUtil.isInstalled(context, wallInfo.packageName)) {
			// An installed app is marked 3 and launched, with no download and no record.
			wallInfo.state = 3;
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(wallInfo.packageName);
			if (launch != null) {
				// NEW_TASK is needed because the context may not be an activity.
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launch);
			}
			return;
		}
		wallInfo.state = 1;
		// The record is kept before the thread starts, replacing any earlier record of the ad.
		AppCache.downloadRecords.put(String.valueOf(wallInfo.id), new DownloadRecord(wallInfo));
		Toast.makeText(context, "开始下载" + wallInfo.title, Toast.LENGTH_SHORT).show();
		// For example, fileName "x.apk" is saved at <external storage>/ralvatro/x.apk.
		File file = new File(new File(Environment.getExternalStorageDirectory(), "ralvatro"), wallInfo.fileName);
		new Thread(new DownloadTask(this, this.context, wallInfo, file)).start();
	}
}
