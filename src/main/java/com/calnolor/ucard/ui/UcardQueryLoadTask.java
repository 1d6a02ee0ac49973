package com.calnolor.ucard.ui;

import com.jalvatia.v4.network.QueryResult;
import com.jalvatia.v4.update.MessageFactory;

/**
 * A finished result or an exception gives 16; otherwise 9 is sent unless the progress dialog was
 * cancelled.
 */
final class UcardQueryLoadTask implements Runnable {
    UcardQueryLoadTask(UcardQueryActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        QueryResult queryResult;
        try {
            queryResult = activity.appContext.queryInfo(activity, activity.ucardNo, activity.ucardPwd);
            if (queryResult.finished) {
                activity.uiHandler.sendMessage(MessageFactory.obtainMessage(16, queryResult));
                return;
            }
        } catch (Exception e) {
            activity.uiHandler.sendMessage(MessageFactory.obtainErrorMessage(16, e, "获取信息出错,请稍后重试!"));
            return;
        }
        if (!activity.progressCancelled)
            activity.uiHandler.sendMessage(MessageFactory.obtainMessage2(9, queryResult));
    }

    private final UcardQueryActivity activity;
}
