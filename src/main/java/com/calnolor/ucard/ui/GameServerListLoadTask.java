/*
 * Background job that fetches regions with the given JSON params into the activity's
 * regionRequest, then posts 8193 so that GameInputsHandler calls loadRegions. An exception is
 * logged and regionRequest keeps its earlier value. 8193 still goes out unless progressCancelled
 * is set.
 */
package com.calnolor.ucard.ui;

import android.util.Log;

import org.json.JSONObject;
import com.jalvatia.v4.network.ExceptionLog;

final class GameServerListLoadTask implements Runnable {
    final RechargeGameMoreInputsActivity activity;
    private final JSONObject params;

    GameServerListLoadTask(RechargeGameMoreInputsActivity rechargeGameMoreInputsActivity, JSONObject jSONObject) {
        this.activity = rechargeGameMoreInputsActivity;
        this.params = jSONObject;
    }

    @Override
    public final void run() {
        try {
            this.activity.regionRequest = this.activity.appContext.fetchRegions(this.activity, this.params);
        } catch (Exception e) {
            Log.e("GetGameServerListFromServer", ExceptionLog.stackTraceToString(e));
        }
        if (!this.activity.progressCancelled) {
            this.activity.handler.sendEmptyMessage(8193);
        }
    }
}
