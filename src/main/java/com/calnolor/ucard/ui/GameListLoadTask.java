/*
 * Background job that fetches the server list with the given JSON params into the activity's
 * serverRequest, then posts 1 so that GameInputsHandler calls loadServers. On an exception,
 * serverRequest keeps its earlier value and the message is still sent unless progressCancelled is
 * set.
 */
package com.calnolor.ucard.ui;

import android.util.Log;

import org.json.JSONObject;
import com.jalvatia.v4.network.ExceptionLog;

final class GameListLoadTask implements Runnable {
    final RechargeGameMoreInputsActivity activity;
    private final JSONObject params;

    GameListLoadTask(RechargeGameMoreInputsActivity rechargeGameMoreInputsActivity, JSONObject jSONObject) {
        this.activity = rechargeGameMoreInputsActivity;
        this.params = jSONObject;
    }

    @Override
    public final void run() {
        try {
            this.activity.serverRequest = this.activity.appContext.fetchServers(this.activity, this.params);
        } catch (Exception e) {
            Log.e("GetGameServerListFromServer", ExceptionLog.stackTraceToString(e));
        }
        if (!this.activity.progressCancelled) {
            this.activity.handler.sendEmptyMessage(1);
        }
    }
}
