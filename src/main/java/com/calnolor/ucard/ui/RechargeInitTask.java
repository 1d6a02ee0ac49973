package com.calnolor.ucard.ui;

/**
 * Starts a recharge for the selected product index. Failures post 69888 and success posts 32.
 */
final class RechargeInitTask implements Runnable {
    final RechargeDetailActivity activity;
    private final int index;

    RechargeInitTask(RechargeDetailActivity rechargeDetailActivity, int i) {
        this.activity = rechargeDetailActivity;
        this.index = i;
    }

    @Override
    public final void run() {
        com.jalvatia.v4.an.k response = null;
        try {
            response = this.activity.appContext.initRecharge(this.activity, this.activity.params, this.activity.detailTitle, this.activity.detailAmount, this.activity.detailProvince, this.index, this.activity.pendingCount);
            if (response.a()) {
                this.activity.handler.sendMessage(com.jalvatia.v4.as.g.a(69888, response));
                return;
            }
        } catch (Exception e) {
            // Only a failure before a response existed, or on a failing response, is reported.
            // Otherwise control falls through and 32 is posted.
            if (response == null || response.a()) {
                this.activity.handler.sendMessage(com.jalvatia.v4.as.g.a(69888, e, "初始化失败"));
                return;
            }
        }
        if (!this.activity.progressCancelled) {
            this.activity.handler.sendMessage(com.jalvatia.v4.as.g.b(32, response));
        }
    }
}
