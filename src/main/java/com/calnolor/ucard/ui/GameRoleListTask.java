/*
 * Background task that fetches roles for the given JSON params and stores the result in
 * activity.roleRequest, then posts 4097 unless progress was cancelled.
 */
package com.calnolor.ucard.ui;

import android.util.Log;

import org.json.JSONObject;
import com.jalvatia.v4.network.ExceptionLog;

final class GameRoleListTask implements Runnable {
    final RechargeGameMoreInputsActivity activity;
    private final JSONObject params;

    GameRoleListTask(RechargeGameMoreInputsActivity activity, JSONObject jsonObject) {
        this.activity = activity;
        this.params = jsonObject;
    }

    @Override
    public final void run() {
        try {
            // If fetchRoles throws, the error is logged, roleRequest keeps whatever it held
            // before, and 4097 is still sent.
            activity.roleRequest = activity.appContext.fetchRoles(activity, params);
        } catch (Exception e) {
            Log.e("GetGameRoleListFromServer", ExceptionLog.stackTraceToString(e));
        }

        if (!activity.progressCancelled)
            activity.handler.sendEmptyMessage(4097);
    }
}
