/*
 * Background task that registers with activity.params. It posts 2 to RegistHandler when the result
 * is marked finished or the call throws, or 1 with the result on success.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.update.MessageFactory;

final class RegistTask implements Runnable {
    final RegistActivity activity;

    RegistTask(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            activity.dataProvider = activity.appContext.register(activity, activity.params);
            if (activity.dataProvider.finished) {
                activity.handler
                        .sendMessage(MessageFactory.obtainMessage(2, activity.dataProvider));
                return;
            }
        } catch (Exception e) {
            activity.handler.sendMessage(MessageFactory.obtainErrorMessage(2, e, "注册失败!"));
            return;
        }
        // Only the success message checks progressCancelled; failure messages are sent regardless.
        if (!activity.progressCancelled)
            activity.handler.sendMessage(MessageFactory.obtainMessage2(1, activity.dataProvider));
    }
}
