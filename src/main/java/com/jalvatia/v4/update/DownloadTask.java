/*
 * Downloads the update package from the manager's URL into the fixed file path on external
 * storage, on the thread a download button starts. Progress, completion and network errors go to
 * the manager's progress handler as messages 1, 2 and 3, and the loop stops early when
 * cancelRequested is set.
 */
package com.jalvatia.v4.update;

import android.util.Log;

import com.jalvatia.v4.network.ExceptionLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadTask implements Runnable {

	final UpdateManager owner;

	DownloadTask(UpdateManager owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		try {
			URL url = new URL(owner.apkUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File file = new File(UpdateManager.downloadDir);
			// mkdir creates only the last directory, so the storage root must already exist.
			if (!file.exists()) {
				file.mkdir();
			}
			String apkFilePath = UpdateManager.apkPath;
			File apkFile = new File(apkFilePath);
			FileOutputStream fos = new FileOutputStream(apkFile);
			int count = 0;
			byte buf[] = new byte[1024];
			do {
				int numread = is.read(buf);
				count += numread;
				// Percent read so far, for example 51200 of 102400 bytes gives 50.
				owner.progress = (int) (((float) count / length) * 100);
				// 更新进度
				owner.progressHandler.sendEmptyMessage(1);
				// read returns -1 at end of stream; because the progress message is sent first, a
				// final update goes out before message 2.
				if (numread <= 0) {
					// 下载完成
					owner.progressHandler.sendEmptyMessage(2);
					break;
				}
				fos.write(buf, 0, numread);
			} while (!owner.cancelRequested);
			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			Log.e("MalformedURLException", ExceptionLog.stackTraceToString(e));
			owner.progressHandler.sendEmptyMessage(3);
		} catch (IOException e) {
			Log.e("IOException", ExceptionLog.stackTraceToString(e));
			owner.progressHandler.sendEmptyMessage(3);
		}
	}

}
