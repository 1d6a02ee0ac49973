/*
 * Submits the refill params through submitRefill, keeps the returned data provider on the activity
 * and reports to the activity's uiHandler with code 6 or 5.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.update.MessageFactory;

final class UcardRefillSubmitTask implements Runnable {

	UcardRefillSubmitTask(UcardRefillActivity activity) {
        this.activity = activity;
    }

    /**
     * A finished dataProvider or an exception goes as error 6; only a refill the server accepted
     * goes on to message 5.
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
            return;
        }
        // When progressCancelled is set no code 5 is sent, so the refill view is not refreshed
        // after the progress was cancelled.
        if (!activity.progressCancelled)
            activity.uiHandler.sendMessage(MessageFactory.obtainMessage2(5, activity.dataProvider));
    }

    private final UcardRefillActivity activity;
}
