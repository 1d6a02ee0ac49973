/*
 * Handles the download button of the prompt from checkUpdate's second branch: it dismisses it,
 * shows a progress dialog whose bar UpdateHandler advances, and starts DownloadTask on a new
 * thread, with cancel routed to CancelDownloadListener.
 */
package com.jalvatia.v4.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.calnolor.ucard.R;

final class OptionalDownloadListener implements DialogInterface.OnClickListener {

	final UpdateManager owner;

	OptionalDownloadListener(UpdateManager owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Cleared so showForceUpdateDialog and checkUpdate can open prompts again.
		owner.dialogShowing = false;
		Context mContext = owner.context;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		// 下载界面
		owner.context = mContext;
		View v = LayoutInflater.from(mContext).inflate(R.layout.v4_updateprogress, null);
		owner.progressBar = (ProgressBar) v.findViewById(R.id.progress);
		builder.setView(v);
		// 设置取消按钮
		builder.setNegativeButton("取消", new CancelDownloadListener(owner,
				mContext));
		owner.progressDialog = builder.create();
		owner.progressDialog.show();
		// 启动下载线程
		owner.cancelRequested = false;
		owner.downloadThread = new Thread(owner.downloadTask);
		owner.downloadThread.start();
	}

}
