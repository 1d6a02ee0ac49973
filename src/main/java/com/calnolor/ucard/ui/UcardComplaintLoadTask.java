/*
 * Looks up the card through queryInfo using the complaint card number and password, then reports
 * to complaintHandler. A finished result or a thrown exception goes as code 16; otherwise code 9
 * carries the result.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.network.ResultResponse;
import com.jalvatia.v4.update.MessageFactory;

final class UcardComplaintLoadTask implements Runnable {
    UcardComplaintLoadTask(UcardComplaintActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Declared outside the try so the code 9 message after it can still use the result.
        ResultResponse queryResult;
        try {
            queryResult = activity.appContext.queryInfo(activity, activity.complaintCardNo, activity.complaintPassword);
            if (queryResult.finished) {
                activity.complaintHandler.sendMessage(MessageFactory.obtainMessage(16, queryResult));
                return;
            }
        } catch (Exception e) {
            activity.complaintHandler.sendMessage(MessageFactory.obtainErrorMessage(16, e, "获取信息出错,请稍后重试!"));
            return;
        }
        // After the progress is cancelled no code 9 is sent, so the detail screen does not open.
        if (!activity.progressCancelled)
            activity.complaintHandler.sendMessage(MessageFactory.obtainMessage2(9, queryResult));
    }

    private final UcardComplaintActivity activity;
}
