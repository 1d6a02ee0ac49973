/*
 * Fetches the APK from wallInfo.resourceUrl in one in-memory GET and writes it to the given file.
 * It sets wallInfo.state to 2 when the file is written, else 0. Only a saved file is offered to
 * the package installer, but the owner's handler hears MSG_DOWNLOAD_ENDED either way.
 */
package com.ralvatro.offer.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvatro.offer.sdk.http.ServerHttpClient;
import com.ralvatro.offer.sdk.util.LogUtil;
import com.ralvatro.offer.sdk.widget.WallInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

/**
 * Downloads one ad's APK, then opens the installer and tells the list's handler.
 */
class DownloadTask implements Runnable {
	private final DownloadManager owner;
	private final Context context;
	private final WallInfo wallInfo;
	private final File file;

	DownloadTask(DownloadManager owner, Context context, WallInfo wallInfo, File file) {
		this.owner = owner;
		this.context = context;
		this.wallInfo = wallInfo;
		this.file = file;
	}

	public void run() {
		byte[] bytes = ServerHttpClient.queryByHttpGet(new HttpGet(wallInfo.resourceUrl));
		boolean saved = bytes != null && save(bytes);
		wallInfo.state = saved ? 2 : 0;
		if (saved) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (RuntimeException e) {
				LogUtil.error("[SDK]", "no installer for " + file, e);
			}
		}
		if (owner.handler != null) {
			owner.handler.obtainMessage(DownloadManager.MSG_DOWNLOAD_ENDED, wallInfo).sendToTarget();
		}
	}

	private boolean save(byte[] bytes) {
		try {
			// The mkdirs result is not checked; a folder that can't be made shows up as the
			// IOException from the stream.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				// Closing in finally releases the file even when write throws, and that exception
				// still reaches the catch.
				out.close();
			}
			return true;
		} catch (IOException e) {
			LogUtil.error("[SDK]", "can't write " + file, e);
			return false;
		}
	}
}
