/*
 * Drives a payment through a separately installed service package. checkAndStartService looks for
 * that package and shows a starting dialog. If the package is present, it reports that and closes
 * the dialog. If not, it copies a bundled APK and passes the path to the install handler, or
 * starts a CheckUpdateThread when the copy fails. pay binds to the service when none is held, uses
 * the paying flag to refuse overlapping payments, and runs the request on a new thread.
 */
package com.jalvatia.v4.heepay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.jalvatia.v4.charge.VersionInfo;
import com.jalvatia.v4.util.TaskState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class PayServiceHelper {

    protected Context context;
    Handler payHandler; // handler passed to the last pay() call

    private ProgressDialog startingDialog = null;
    private ProgressDialog progressDialog = null;
    Dialog installDialog = null;

    String pendingPath = null;

    /**
     * A single callback and connection per helper, both given this instance so they can reach its
     * state.
     */
    RemoteCallback callback = new PayResultCallback(this);

    ServiceConnection serviceConnection = new PayServiceConnection(this);

    private Handler installHandler = new InstallHandler(this);
    Handler updateHandler = new UpdateHandler(this);

    protected RemoteHeepayService remoteService = null;
    protected boolean paying = false; // in paying, can not pay other orders.
    protected boolean busy = false;

    protected boolean debug;

    private TaskManager taskManager;

    /**
     * Needs no helper instance: the positive button hands the APK path to InstallClickListener,
     * and the negative button only dismisses.
     */
    public static void showInstallDialog(Context context, String apkPath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("安全支付服务安装");
        builder.setMessage("为保证您的交易安全，需要您安装汇付宝安全支付服务，才能进行付款。"
                + "\n\n点击确定，立即安装。");
        builder.setPositiveButton("确定", new InstallClickListener(apkPath, context));
        builder.setNegativeButton("取消", new DismissClickListener());
        builder.show();
    }

    protected Object lock;

    public PayServiceHelper(Context context) {
        this.context = context;
        this.lock = new Object();

        // The shared TaskManager is initialised with each new helper's context; getDownloadUrl
        // later reads its task state.
        this.taskManager = TaskManager.getInstance();
        this.taskManager.init(context);
    }

    /**
     * Replaces any file at dstPath with the named asset, copying in 1 KB chunks. Returns false on
     * any I/O failure, including a missing asset.
     */
    private boolean copyAsset(String assetName, String dstPath) {
        boolean result = false;

        try {
            InputStream is = context.getAssets().open(assetName);
            File apkFile = new File(dstPath);
            if (apkFile.exists()) {
                apkFile.delete();
            }
            apkFile.createNewFile();
            
            FileOutputStream fos = new FileOutputStream(apkFile);

            int count = 0;
            byte[] buffer = new byte[1024];
            // read gives -1 at end of stream, which ends the loop.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }

            fos.close();
            is.close();

            result = true;

        } catch (FileNotFoundException e1) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return result;
    }

    /**
     * Returns false rather than throwing when Downloader fails in any way.
     */
    final boolean downloadApk(String downloadUrl, String targetPath) {
        boolean result = false;

        try {
            Downloader dl = new Downloader(context);
            result = dl.downloadFile(downloadUrl, targetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the address from the finished version task. Returns null while the task is still
     * running or when reading the result throws, for example when it is not a VersionInfo.
     */
    public final String getDownloadUrl() {
        String downloadUrl = null;

        try {
            TaskState taskState = taskManager.getTaskState();
            if (taskState.isDone()) {
                VersionInfo versionInfo = (VersionInfo) taskState.getResult();
                downloadUrl = versionInfo.getDownloadUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadUrl = null;
        }

        return downloadUrl;
    }

    /**
     * Reports state to the caller only through handler messages. On the install path, the starting
     * dialog stays up until dismissDialogs runs.
     */
    public final void checkAndStartService(Handler handler) {
        boolean installed = false;

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            if (packageInfo.packageName.equalsIgnoreCase("com.calnolor.heepay")) {
                installed = true;
                break;
            }
        }

        // The APK goes in the cache dir under a fixed name, so each call overwrites the previous
        // copy.
        File internalFilesDir = context.getCacheDir();
        String servicePath = internalFilesDir.getAbsolutePath()
                + "/HeepayService.apk";

        // Shown before the branch so that it covers the asset copy, which runs on the calling
        // thread.
        startingDialog = AppUtils.showProgressDialog(context, "正在启动安全支付服务");

        if (installed == false) {
            // service package is not installed
            handler.sendMessage(MessageFactory
                    .create(1048582));
            
            boolean result = copyAsset("HeepayService.apk", servicePath);
            if (result) {
                installHandler.sendMessage(MessageFactory.create(
                        2, servicePath));
            } else {
                CheckUpdateThread checkThread = new CheckUpdateThread(this,
                        servicePath);
                checkThread.start();
            }
        } else {
            // service package is already installed
            handler.sendMessage(MessageFactory.create(
                    1048581, servicePath));
            // The package is already there, so the dialog just shown is closed at once.
            this.dismissDialogs();
        }
    }

    /**
     * Returns true once a payment thread is started. Returns false when a payment is already
     * running or binding throws or fails; in those cases paying is reset so a later call can try
     * again.
     */
    public final boolean pay(Bundle payInfo, Handler handler) {
        boolean result = false;

        this.payHandler = handler; // save a instance handler

        if (this.debug) {
            Log.d("HeepayServiceHelper", " enter pay()");
            Log.d("HeepayServiceHelper", "payInfo = " + payInfo.toString()
                    + ", is in paying " + paying);
        }

        if (this.paying == false) {
            this.paying = true;
        } else {
            return result;
        }

        // bindService is asynchronous, so the request thread below may start before the connection
        // has completed.
        if (this.remoteService == null) {
            if (this.debug) {
                Log.d("HeepayServiceHelper", "will bindService now!");
            }

            boolean ret = false;
            try {
                Intent intent = new Intent("com.calnolor.heepay.service.HeepayService");
                // Setting the package makes the intent explicit, so only that package's service
                // can match.
                intent.setPackage("com.calnolor.heepay");
                ret = context.bindService(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                if (this.debug) {
                    Log.d("HeepayServiceHelper",
                            "bindService exception, pay() return false!");
                    e.printStackTrace();
                }
                this.paying = false;
                return result;
            }

            if (ret == false) {
                if (this.debug) {
                    Log.d("HeepayServiceHelper",
                            "bindService fail, pay() return false!");
                }
                this.paying = false;
                return result;
            }
        }

        new Thread(new PayRunnable(this, payInfo, handler)).start();
        result = true;

        return result;
    }

    /**
     * Closes whichever dialogs are open and nulls their fields, so repeat calls do nothing.
     * Dismiss errors are only logged.
     */
    public final void dismissDialogs() {
        try {
            if (startingDialog != null) {
                startingDialog.dismiss();
                startingDialog = null;
            }

            if (installDialog != null) {
                installDialog.dismiss();
                installDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
