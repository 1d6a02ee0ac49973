package com.calnolor.ucard.ui;

import com.jalvatia.v4.update.MessageFactory;

final class UcardRefillSubmitTask implements Runnable {

	UcardRefillSubmitTask(UcardRefillActivity activity) {
        this.activity = activity;
    }

    /**
     * A finished dataProvider goes as error 6. After an exception, 6 is sent and the code still
     * falls through to the cancel check and message 5.
     */
    public final void run() {
        try {
            activity.dataProvider = activity.appContext.submitRefill(activity, activity.params);
            if (activity.dataProvider.finished) {
                activity.uiHandler.sendMessage(MessageFactory.obtainMessage(6, activity.dataProvider));
                return;
            }
        } catch (Exception e) {
            activity.uiHandler.sendMessage(MessageFactory.obtainErrorMessage(6, e, "储值失败!"));
        }
        if (!activity.progressCancelled)
            activity.uiHandler.sendMessage(MessageFactory.obtainMessage2(5, activity.dataProvider));
    }

    private final UcardRefillActivity activity;
}
