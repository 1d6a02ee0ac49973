/*
 * Receives the card recharge outcome. Code 17 closes the progress, records a success analytics
 * event and shows the result; code 18 closes it, records a failure event and toasts the message
 * text.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

final class UCardRechargeDetailHandler extends Handler {
    UCardRechargeDetailHandler(UCardRechargeDetailActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
        case 17:
            activity.dismissProgress();
            TCAgent.onEvent(activity, "Click_Event_Recharge", "骏卡支付成功");
            UCardRechargeDetailActivity.showRechargeResult(activity);
            break;
        case 18:
            activity.dismissProgress();
            TCAgent.onEvent(activity, "Click_Event_Recharge", "骏卡支付失败");

            // The text shown is obj.toString() of what the sender attached for code 18.
            Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
            break;
        }
    }

    private final UCardRechargeDetailActivity activity;
}
