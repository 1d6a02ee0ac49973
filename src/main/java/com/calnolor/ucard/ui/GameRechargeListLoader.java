/*
 * Fetches the game list off the UI thread through appContext.getGameListWithWait, passing waitFlag
 * through unchanged, then signals GameRechargeHandler.
 */
package com.calnolor.ucard.ui;

import android.util.Log;

import com.jalvatia.v4.network.ExceptionLog;

/**
 * Loads the game list off the UI thread and always posts 21 unless progress was cancelled.
 */
final class GameRechargeListLoader implements Runnable {

    private final GameRechargeActivity activity;
    private final boolean waitFlag;

    GameRechargeListLoader(final GameRechargeActivity activity, final boolean waitFlag) {
        this.activity = activity;
        this.waitFlag = waitFlag;
    }

    @Override
    public final void run() {
        try {
            this.activity.appContext.getGameListWithWait(this.activity, this.waitFlag);
        } catch (Exception e) {
            // Fetch errors are only logged, so the handler still dismisses progress and calls
            // loadCatalog after a failure.
            Log.e("getGameListWithWait", ExceptionLog.stackTraceToString(e));
        }
        if (!activity.progressCancelled)
            this.activity.handler.sendEmptyMessage(21);
    }

}
