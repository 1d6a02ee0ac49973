/*
 * Submits the recharge params through the app context and reports to resultHandler2. A finished
 * data provider or a thrown exception goes as code 18; otherwise code 17 is sent.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.update.MessageFactory;

final class UCardRechargeSubmitTask implements Runnable {

	UCardRechargeSubmitTask(UCardRechargeDetailActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            // The result is kept on the activity as dataProvider, and both the finished check and
            // the code 18 message read it from there.
            activity.dataProvider = activity.appContext.submitRequest(activity,activity.params);
            if (activity.dataProvider.finished) {
                activity.resultHandler2.sendMessage(MessageFactory.obtainMessage(18,activity.dataProvider));
                return;
            }
        } catch (Exception e) {
                         
            activity.resultHandler2.sendMessage(MessageFactory.obtainErrorMessage(18, e, "信息提交失败"));
            return;
        }
        // No success message is sent when progressCancelled is set.
        if (!activity.progressCancelled)
            activity.resultHandler2.sendEmptyMessage(17);
    }

    private final UCardRechargeDetailActivity activity;
}
