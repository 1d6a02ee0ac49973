/*
 * Submits the recharge params on a background thread and reports to InAppRechargePaymentHandler:
 * code 18 when the response is finished or the call throws, otherwise 17 unless progress was
 * cancelled.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.update.MessageFactory;

final class InAppRechargeSubmitTask implements Runnable {
    
    private final InAppRechargeDetailActivity activity;
    
    InAppRechargeSubmitTask(final InAppRechargeDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        try {
            this.activity.dataProvider = this.activity.appContext.submitRequest(activity,
                               this.activity.params);
            // The response is kept in dataProvider and also passed as msg.obj; a null response
            // throws here and is reported as the error message.
            if (this.activity.dataProvider.finished) {
                this.activity.handler.sendMessage(MessageFactory.obtainMessage(18,
                                            this.activity.dataProvider));
                return;
            }
        } catch (Exception e) {
            this.activity.handler.sendMessage(MessageFactory.obtainErrorMessage(18, e, "信息提交失败"));
            return;
        }
        if (!this.activity.progressCancelled)
            this.activity.handler.sendEmptyMessage(17);
    }
}
