/*
 * Background job that asks appContext.initRecharge to set up the order for the chosen pay-method
 * index, with productNum defaulting to 1. It posts the reply as 32 for RechargeDetailHandler.
 * Failures go out as 69888, carrying either the failed reply or the exception with a fallback
 * text.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.network.Response;
import com.jalvatia.v4.update.MessageFactory;

final class RechargeInitTask implements Runnable {
    final RechargeDetailActivity activity;
    private final int index;

    RechargeInitTask(RechargeDetailActivity rechargeDetailActivity, int i) {
        this.activity = rechargeDetailActivity;
        this.index = i;
    }

    @Override
    public final void run() {
        Response response = null;
        try {
            response = this.activity.appContext.initRecharge(this.activity, this.activity.params, this.activity.detailTitle, this.activity.detailAmount, this.activity.detailProvince, this.index, this.activity.params.getIntValue("productNum", 1));
            if (response.isFailed()) {
                this.activity.handler.sendMessage(MessageFactory.obtainMessage(69888, response));
                return;
            }
        } catch (Exception e) {
            // Failure messages skip the progressCancelled check, and only the success path at the
            // end honours it.
            if (response == null || response.isFailed()) {
                this.activity.handler.sendMessage(MessageFactory.obtainErrorMessage(69888, e, "初始化失败"));
                return;
            }
        }
        if (!this.activity.progressCancelled) {
            this.activity.handler.sendMessage(MessageFactory.obtainMessage2(32, response));
        }
    }
}
