/*
 * Main-thread end of GameListFetchTask. On code 35 it dismisses the progress dialog and shows the
 * charge list built from appContext.qqList, and any other code is ignored.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

final class QQRechargeHandler extends Handler {
    final QQRechargeActivity activity;

    QQRechargeHandler(QQRechargeActivity qQRechargeActtivity) {
        this.activity = qQRechargeActtivity;
    }

    @Override
    @SuppressLint({"HandlerLeak"})
    public final void handleMessage(Message msg) {
        switch (msg.what){
            case 35:
                this.activity.progressDialog.dismiss();
                QQRechargeActivity.showChargeList(this.activity, this.activity.appContext.qqList);
                break;
            default:
                break;
        }
    }
}
