/*
 * Sends a complaint made of the card number, password, province, the name, phone and content
 * inputs, and the appeal type's reason code. It reports to handler with code 41 on a failed
 * response or an exception, and with code 48 carrying the response otherwise.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.network.Response;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.MessageFactory;

final class UcardComplaintSubmitTask implements Runnable {
    UcardComplaintSubmitTask(UcardComplaintDetailActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        Response response;
        try {
            // appealType is converted by CommonUtils.toReasonCode before sending, and the argument
            // 1 is the same for every complaint.
            response = activity.appContext.submitComplaint(activity, activity.ucardNo, activity.ucardPwd, activity.province,activity.nameInput.getText().toString(),activity.phoneInput.getText().toString(), 1, CommonUtils.toReasonCode(activity.appealType),activity.contentInput.getText().toString());
            if (response.isFailed()) {
                activity.handler.sendMessage(MessageFactory.obtainMessage(41, response));
                return;
            }
        } catch (Exception e) {
             activity.handler.sendMessage(MessageFactory.obtainErrorMessage(41, e, "提交失败,请稍后重试!"));
            return;
        }
        // A cancelled progress gets no code 48.
        if (!activity.progressCancelled)
            activity.handler.sendMessage(MessageFactory.obtainMessage2(48, response));
    }

    private final UcardComplaintDetailActivity activity;
}
