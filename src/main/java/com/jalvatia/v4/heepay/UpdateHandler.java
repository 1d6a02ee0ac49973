/*
 * Handles the result that CheckUpdateThread posts to this looper. Both cases first close the
 * helper's open dialogs so only one shows, then either offer the downloaded apk for installation
 * or show a failure alert. The failure alert is stored in the helper's installDialog so a later
 * dismissDialogs closes it.
 */
package com.jalvatia.v4.heepay;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Receives the outcome of CheckUpdateThread: message 2 carries the downloaded apk path and
 * offers it for installation, message 3 means the download failed.
 */
final class UpdateHandler extends Handler {

    static final int MSG_DOWNLOADED = 2;
    static final int MSG_DOWNLOAD_FAILED = 3;

    private final PayServiceHelper helper;

    UpdateHandler(PayServiceHelper helper) {
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_DOWNLOADED: {
            String apkPath = (String) msg.obj;
            // pendingPath holds the apk waiting to be installed. The failure case clears it.
            this.helper.pendingPath = apkPath;
            this.helper.dismissDialogs();
            PayServiceHelper.showInstallDialog(this.helper.context, apkPath);
            break;
        }
        case MSG_DOWNLOAD_FAILED: {
            this.helper.pendingPath = null;
            this.helper.dismissDialogs();
            // If showing fails, for example because the context can no longer host a window, the
            // error is only logged and installDialog keeps its previous value.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.helper.context);
                builder.setTitle("安全支付服务安装");
                builder.setMessage("安全支付服务下载失败，请检查网络后重试。");
                builder.setPositiveButton("确定", new DismissClickListener());
                builder.setOnCancelListener(new DismissCancelListener());
                this.helper.installDialog = builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        default:
            break;
        }
    }
}
