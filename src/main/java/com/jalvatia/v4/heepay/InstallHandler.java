package com.jalvatia.v4.heepay;

import android.os.Handler;
import android.os.Message;

/**
 * Offers the payment service's apk for installation once it is on disk. Message 2 carries the
 * apk path.
 */
final class InstallHandler extends Handler {

    private final PayServiceHelper helper;

    InstallHandler(PayServiceHelper helper) {
        this.helper = helper;
    }

    /**
     * Uses the no-argument Handler constructor, so it runs on the looper of the thread that built
     * it, which has to be able to show dialogs.
     */
    @Override
    public void handleMessage(Message msg) {
        // Only message 2 is handled; any other is dropped.
        switch (msg.what) {
        case 2: {
            String apkPath = (String) msg.obj;
            this.helper.pendingPath = apkPath;
            this.helper.dismissDialogs();
            PayServiceHelper.showInstallDialog(this.helper.context, apkPath);
            break;
        }
        default:
            break;
        }
    }
}
