/*
 * Background task that asks appContext to load the game list for SearchActivity. A failure is
 * logged rather than rethrown, so 36 is still posted to the handler unless the progress was
 * cancelled.
 */
package com.calnolor.ucard.ui;

import android.util.Log;
import com.jalvatia.v4.network.ExceptionLog;

final class GameListLoader implements Runnable {
    final SearchActivity activity;
    private final boolean fen = false;

    GameListLoader(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            activity.appContext.getGameListWithWait(activity, fen);
        } catch (Exception e) {
            Log.e("getGameListWithWait", ExceptionLog.stackTraceToString(e));
        }

        if (!activity.progressCancelled)
            activity.handler.sendEmptyMessage(36);
    }
}
