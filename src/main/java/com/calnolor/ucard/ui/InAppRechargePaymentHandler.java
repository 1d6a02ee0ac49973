/*
 * Turns the codes posted by InAppRechargeSubmitTask into UI on the main thread. Code 17 hides the
 * progress, records a success event with TCAgent and calls handlePayResult. Code 18 hides the
 * progress, records a failure event and toasts msg.obj.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

final class InAppRechargePaymentHandler extends Handler {

    private final InAppRechargeDetailActivity activity;

    InAppRechargePaymentHandler(final InAppRechargeDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 17:
                this.activity.dismissProgress();
                TCAgent.onEvent(activity, "Click_Event_Recharge", "支付成功");
                InAppRechargeDetailActivity.handlePayResult(this.activity);
                break;
            case 18:
                this.activity.dismissProgress();
                TCAgent.onEvent(activity, "Click_Event_Recharge", "支付失败");
                // msg.obj must not be null here, since toString is called on it.
                Toast.makeText(this.activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
