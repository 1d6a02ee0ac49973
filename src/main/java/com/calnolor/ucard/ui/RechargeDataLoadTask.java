/*
 * Background job that loads pay data for one recharge kind, chosen by the type string. Common uses
 * id and prodID, qq uses qq, code and chargeAmt, and phone uses mob, chargeAmt and provinceID.
 * Missing integers are read as 0. A success posts 82 with the data, and a failure posts 83 with
 * text.
 */
package com.calnolor.ucard.ui;

import android.os.Message;
import com.jalvatia.v4.network.Response;

final class RechargeDataLoadTask implements Runnable {
    final RechargeDetailActivity activity;
    private final String type;

    RechargeDataLoadTask(RechargeDetailActivity rechargeDetailActivity, String str) {
        this.activity = rechargeDetailActivity;
        this.type = str;
    }

    @Override
    public final void run() {
        Response response = null;
        try {
            if (this.type.equals("common")) {
                response = this.activity.appContext.queryCommonRecharge(this.activity, this.activity.params.getValue("id"), this.activity.params.getValue("prodID"));
            } else if (this.type.equals("qq")) {
                response = this.activity.appContext.queryQqRecharge(this.activity, this.activity.params.getValue("qq"), this.activity.params.getValue("code"), this.activity.params.getIntValue("chargeAmt", 0));
            } else if (this.type.equals("phone")) {
                response = this.activity.appContext.queryPhoneRecharge(this.activity, this.activity.params.getValue("mob"), this.activity.params.getIntValue("chargeAmt", 0), this.activity.params.getIntValue("provinceID", 0));
            }
            // A failed reply posts 83 even after progressCancelled is set, because only the
            // success message checks that flag.
            if (response.isFailed()) {
                this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 83, response.getMessage()));
            } else if (!this.activity.progressCancelled) {
                this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 82, response.getData()));
            }
        } catch (Exception e) {
            // A missing or empty exception message is replaced by the fixed text, so this 83
            // always carries a non-empty string.
            String message = e.getMessage();
            if (message == null || message.length() <= 0) {
                message = "获取数据出错";
            }
            this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 83, message));
        }
    }
}
