/*
 * Background task that reads the complaint form fields from ScratchComplaintActivity, encodes the
 * photo as Base64 and the appeal reason as a code, and submits them in one call through
 * appContext. A failed response goes to the handler as 51; otherwise 52 is sent unless progress
 * was cancelled.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.network.Response;
import com.jalvatia.v4.update.BitmapUtil;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.MessageFactory;

final class ScratchComplaintSubmitTask implements Runnable {
    final ScratchComplaintActivity activity;

    ScratchComplaintSubmitTask(ScratchComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // No exception is caught here, so if the call throws, no message reaches the handler.
        Response response = activity.appContext
                .submitScratchComplaint(activity, activity.statusText, activity.nameEdit.getText().toString(),
                        activity.phoneEdit.getText().toString(), activity.cardNoEdit.getText().toString(),
                        activity.cardPwdEdit.getText().toString(),
                        BitmapUtil.toBase64(activity.photo), CommonUtils
                                .toReasonCode(activity.appealReason),
                        activity.noteEdit.getText().toString());
        if (response.isFailed())
            activity.handler.sendMessage(MessageFactory.obtainMessage(51, response));
        else if (!activity.progressCancelled)
            activity.handler.sendMessage(MessageFactory.obtainMessage2(52, response));
    }
}
