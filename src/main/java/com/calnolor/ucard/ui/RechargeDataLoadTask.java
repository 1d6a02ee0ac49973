package com.calnolor.ucard.ui;

import android.os.Message;

/**
 * Fetches payment products for the type "common", "qq" or "phone". A failure posts 83 and a
 * success posts 82.
 */
final class RechargeDataLoadTask implements Runnable {
    final RechargeDetailActivity activity;
    private final String type;

    RechargeDataLoadTask(RechargeDetailActivity rechargeDetailActivity, String str) {
        this.activity = rechargeDetailActivity;
        this.type = str;
    }

    @Override
    public final void run() {
        com.jalvatia.v4.an.k response = null;
        try {
            // Any other type leaves response null. The dereference then throws, and the catch
            // reports it as 83.
            if (this.type.equals("common")) {
                response = this.activity.appContext.queryCommonRecharge(this.activity, this.activity.params.getString("id"), this.activity.params.getString("prodID"));
            } else if (this.type.equals("qq")) {
                response = this.activity.appContext.queryQqRecharge(this.activity, this.activity.params.getString("qq"), this.activity.params.getString(com.jalvatia.v4.an.f.h), this.activity.params.getInt("chargeAmt", 0));
            } else if (this.type.equals("phone")) {
                response = this.activity.appContext.queryPhoneRecharge(this.activity, this.activity.params.getString("mob"), this.activity.params.getInt("chargeAmt", 0), this.activity.params.getInt("provinceID", 0));
            }
            if (response.a()) {
                this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 83, response.c()));
            } else if (!this.activity.progressCancelled) {
                this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 82, response.d()));
            }
        } catch (Exception e) {
            String message = e.getMessage();
            // A null or empty exception message is replaced by a generic load error.
            if (message == null || message.length() <= 0) {
                message = "获取数据出错";
            }
            this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 83, message));
        }
    }
}
