/*
 * Background job that calls appContext.getMobileListWithWait with the more flag, then posts 1,
 * which makes PhoneRechargeHandler dismiss the progress dialog and call updateAmounts. An
 * exception is only logged, so the message is still posted unless progressCancelled is set.
 */
package com.calnolor.ucard.ui;

import android.util.Log;
import com.jalvatia.v4.network.ExceptionLog;

final class MobileListFetchTask implements Runnable {
    final PhoneRechargeActivity activity;
    private final boolean more;

    MobileListFetchTask(PhoneRechargeActivity phoneRechargeActivity, boolean z) {
        this.activity = phoneRechargeActivity;
        this.more = z;
    }

    @Override
    public final void run() {
        try {
            this.activity.appContext.getMobileListWithWait(this.activity, this.more);
        } catch (Exception e) {
            Log.e("getMobileListWithWait", ExceptionLog.stackTraceToString(e));
        }
        if (!this.activity.progressCancelled) {
            this.activity.handler.sendEmptyMessage(1);
        }
    }
}
