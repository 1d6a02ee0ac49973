/*
 * Background job that calls appContext.getLocation with lastPhoneNumber and chargeAmount, stores
 * the reply in orderResult, and posts 17 for PhoneRechargeHandler. After an exception, orderResult
 * keeps whatever value it held before.
 */
package com.calnolor.ucard.ui;

import android.util.Log;
import com.jalvatia.v4.network.ExceptionLog;

final class LocationFetchTask implements Runnable {
    final PhoneRechargeActivity activity;

    LocationFetchTask(PhoneRechargeActivity phoneRechargeActivity) {
        this.activity = phoneRechargeActivity;
    }

    @Override
    public final void run() {
        try {
            this.activity.orderResult = this.activity.appContext.getLocation(this.activity, this.activity.lastPhoneNumber, this.activity.chargeAmount);
        } catch (Exception e) {
            Log.e("getLocationWithWait", ExceptionLog.stackTraceToString(e));
        }
        if (!this.activity.progressCancelled) {
            this.activity.handler.sendEmptyMessage(17);
        }
    }
}
