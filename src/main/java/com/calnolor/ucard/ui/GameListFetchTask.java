/*
 * Background job that asks appContext.getQqListWithWait for the QQ list, then posts 35 so that
 * QQRechargeHandler reads appContext.qqList. A failure is only logged, and 35 is still posted
 * unless progressCancelled is set, so the dialog is dismissed either way.
 */
package com.calnolor.ucard.ui;

import android.util.Log;
import com.jalvatia.v4.network.ExceptionLog;

final class GameListFetchTask implements Runnable {
    final QQRechargeActivity activity;
    private final boolean more;

    GameListFetchTask(QQRechargeActivity qQRechargeActtivity, boolean z) {
        this.activity = qQRechargeActtivity;
        this.more = z;
    }

    @Override
    public final void run() {
        try {
            this.activity.appContext.getQqListWithWait(this.activity, this.more);
        } catch (Exception e) {
            Log.e("getGameListWithWait", ExceptionLog.stackTraceToString(e));
        }
        if (!this.activity.progressCancelled) {
            this.activity.handler.sendEmptyMessage(35);
        }
    }
}
