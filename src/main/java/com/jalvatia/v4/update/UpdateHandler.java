/*
 * Handles DownloadTask's messages: 1 moves the progress bar, 2 closes the progress dialog and
 * launches the package installer, 3 shows a failure dialog whose button goes to
 * RetryDownloadListener. Outcomes go on to the manager's handler as 100 when no file exists or 101
 * once the installer starts.
 */
package com.jalvatia.v4.update;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.calnolor.ucard.R;

import java.io.File;

final class UpdateHandler extends Handler {

	final UpdateManager owner;

	UpdateHandler(UpdateManager owner) {
		this.owner = owner;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 下载中,更新进度
		case 1:
			// The download listeners set progressBar before starting the thread, so it exists when
			// this arrives.
			owner.progressBar.setProgress(owner.progress);
			break;
		// 下载完毕
		case 2:
			owner.progressDialog.dismiss();
			File file = new File(UpdateManager.apkPath);
			// With no file on disk the check ends with 100 instead of launching an installer.
			if (!file.exists()) {
				if (owner.handler != null) {
					owner.handler.sendEmptyMessage(100);
				}
				return;
			}

			Intent intent = new Intent(Intent.ACTION_VIEW);

			// Rebuilds the apkPath location from its two parts; this MIME type makes the system
			// open the package installer.
			intent.setDataAndType(Uri.fromFile(new File(
					UpdateManager.downloadDir, "UCard_Android.apk")),
					"application/vnd.android.package-archive");
			// 启动安装程序
			owner.context.startActivity(intent);

			if (owner.handler != null) {
				owner.handler.sendEmptyMessage(101);
			}

			break;
		// 网络连接出错
		case 3:
			owner.progressDialog.dismiss();
			// The message asks the user to check the network connection.
			new AlertDialog.Builder(owner.context).setIcon(
					android.R.drawable.ic_dialog_alert).setTitle("下载失败！")
					.setMessage("请检查网络是否连接")
					.setPositiveButton(
							owner.context.getResources().getString(
									R.string.ok_btn_txt),
							new RetryDownloadListener(this)).show();
			break;
		default:
			break;
		}

	}

}
