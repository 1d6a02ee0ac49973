/*
 * Queries the card by its number and password through queryInfo and reports to the activity's
 * handler. A finished result or a thrown exception goes as code 16; otherwise code 9 carries the
 * result unless the progress was cancelled.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.network.ResultResponse;
import com.jalvatia.v4.update.MessageFactory;

final class UcardQueryLoadTask implements Runnable {
    UcardQueryLoadTask(UcardQueryActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Declared before the try so the code 9 message after it can carry the result.
        ResultResponse queryResult;
        try {
            queryResult = activity.appContext.queryInfo(activity, activity.cardNo, activity.cardPwd);
            if (queryResult.finished) {
                activity.handler.sendMessage(MessageFactory.obtainMessage(16, queryResult));
                return;
            }
        } catch (Exception e) {
            activity.handler.sendMessage(MessageFactory.obtainErrorMessage(16, e, "获取信息出错,请稍后重试!"));
            return;
        }
        if (!activity.progressCancelled)
            activity.handler.sendMessage(MessageFactory.obtainMessage2(9, queryResult));
    }

    private final UcardQueryActivity activity;
}
