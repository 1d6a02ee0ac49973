/*
 * Background task that asks appContext to send the short-pay code for the activity's authUid and
 * tokenId, and stores the result in payResult. A failed result or an exception posts 57 with a
 * message, and success posts 64 unless progress was cancelled.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.update.MessageFactory;

final class ShortPayCodeSendTask implements Runnable {
    final ShortPayActivity activity;

    ShortPayCodeSendTask(ShortPayActivity shortpayactivity) {
        activity = shortpayactivity;
    }

    @Override
    public final void run() {
        try {
            activity.payResult = activity.appContext.sendShortPayCode(activity, activity.authUid, activity.tokenId);
            if (activity.payResult.isFailed()) {
                activity.handler.sendMessage(MessageFactory.obtainMessage(57, activity.payResult
                        .getMessage()));
                return;
            }
        } catch (Exception e) {
            activity.handler.sendMessage(MessageFactory.obtainErrorMessage(57, e, "信息提交失败!"));
            return;
        }

        if (!activity.progressCancelled)
            activity.handler.sendEmptyMessage(64);
    }
}
