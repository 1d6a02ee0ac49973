/*
 * Holds the update state for the whole app in a lazily created singleton: version codes and
 * download URL filled by CheckThread, dialog and progress views, and flags shared with the
 * listener classes. checkUpdate compares the installed version code with the stored codes and
 * opens one of two prompts; their buttons start DownloadTask or report back through handler, while
 * progressHandler turns download messages into UI changes.
 */
package com.jalvatia.v4.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

/**
 * 此类用来做软件升级管理
 */
@SuppressLint("HandlerLeak")
public final class UpdateManager {

	/** 下载保存路径 */
	final static String downloadDir = Environment.getExternalStorageDirectory()
			.toString() + "/download";
	/** 保存在sd中路径 */
	final static String apkPath = UpdateManager.downloadDir
			+ "/UCard_Android.apk";
	/**
	 * Created by the first getInstance call and reused afterwards.
	 */
	private static UpdateManager instance = null;


	/** 上下文 */
	Context context;
	/** 提示框 */
	private Dialog updateDialog;

	/** 提示框 */
	Dialog progressDialog;
	/** 进度条带数字 */
	ProgressBar progressBar;
	/** 当前进度 */
	int progress;

	/**
	 * 下载主线程中的handler
	 * */
	Handler handler = null;

	/** 强制升级版本号 */
	private int forceVersionCode = -1;
	/** 可选升级版本号 */
	private int optionalVersionCode = -1;
	/** 升级信息 */
	private String updateMessage = "有最新的软件包，需要下载安装后才能继续使用，请下载~";

	/** 取消下载 */
	boolean cancelRequested = false;

	/**
	 * 下载任务线程中的handler
	 * */
	Handler progressHandler = new UpdateHandler(this);

	/**
	 * Set by either later button; CheckResultHandler then ignores automatic results unless a
	 * manual check is running.
	 */
	boolean skipped = false;

	/**
	 * 正在检测是否最新标记
	 */
	private boolean checking = false;
	/**
	 * 下载安装文件URL
	 */
	String apkUrl = "http://m.updates.example/download/ucard_android.apk";

	/**
	 * Keeps a second prompt from stacking on one already open; the prompts' buttons clear it.
	 */
	boolean dialogShowing = false;

	/**
	 * A new thread is made on each download button press, while the same DownloadTask is reused.
	 */
	Thread downloadThread;

	Runnable downloadTask = new DownloadTask(this);

	private UpdateManager() {
	}

	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/**
	 * Returns an empty string if the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("UpdateManager", e.getMessage());
		}
		return versionName;

	}

	/**
	 * Does nothing while a prompt is open. The prompt cannot be cancelled with back, so one of its
	 * two buttons must close it.
	 */
	final void showForceUpdateDialog(Context context)
	{
		if (dialogShowing)
		{
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Stored because the listeners and UpdateHandler build their dialogs and start the
		// installer from this context.
		this.context = context;
		builder.setTitle("为了提升您的使用体验，必须更新后才能继续使用");
		builder.setMessage(updateMessage);
		builder.setPositiveButton("下载", new ForcedDownloadListener(this));
		builder.setNegativeButton("以后再说", new ForcedLaterListener(this));
		builder.setCancelable(false);
		updateDialog = builder.create();
		updateDialog.show();
		dialogShowing = true;
	}

	/**
	 * 获取当前客户端版本信息
	 */
	private static int getVersionCode(Context context) {
		// Stays -1 if the lookup fails, which is below any code of zero or more, so an update
		// would then be reported.
		int versionCode = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("UpdateManager", e.getMessage());
		}
		return versionCode;
	}

	public final void setForceVersionCode(int forceVersionCode) {
		this.forceVersionCode = forceVersionCode;
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	public final void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public final void setChecking(boolean checking) {
		this.checking = checking;
	}


	public final boolean needsForceUpdate(Context context) {
		int currentVersionCode = UpdateManager.getVersionCode(context);
		// A negative stored code, the default -1, means none was received, so nothing is forced.
		// Example: installed 5 and force 7 give true; force 5 gives false.
		if (forceVersionCode >= 0 && currentVersionCode < forceVersionCode) {
			return true;
		}
		return false;
	}



	public final void setOptionalVersionCode(int optionalVersionCode) {
		this.optionalVersionCode = optionalVersionCode;
	}


	public final boolean isSkipped() {
		return skipped;
	}


	public final boolean needsOptionalUpdate(Context context) {
		int currentVersionCode = UpdateManager.getVersionCode(context);
		// Same rule as needsForceUpdate, applied to the optional code.
		if (optionalVersionCode >= 0
				&& currentVersionCode < optionalVersionCode) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Nothing happens unless the force check passes. If the optional code is also above the
	 * installed one the forced prompt opens, otherwise a prompt with the optional listeners.
	 * Example: installed 5, force 6, optional 8 opens the forced prompt; optional 5 opens the
	 * other one.
	 */
	public final void checkUpdate(Context context) {

		if (needsForceUpdate(context)) {
			if (needsOptionalUpdate(context)) {
				showForceUpdateDialog(context);
			}
			else {
				// Same guard as in showForceUpdateDialog, so only one prompt is open at a time.
				if (dialogShowing) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				this.context = context;
				builder.setTitle("软件版本更新");
				builder.setMessage(updateMessage);
				builder.setPositiveButton("下载", new OptionalDownloadListener(
						this));
				builder
						.setNegativeButton("以后再说",
								new OptionalLaterListener(this));
				updateDialog = builder.create();
				updateDialog.show();
				dialogShowing = true;
			}
		}
	}



	public final boolean isChecking() {
		return checking;
	}

}
