/*
 * Handles replies posted by the phone recharge jobs. Code 17 follows LocationFetchTask: a null
 * orderResult shows a generic error dialog, and a finished one shows its message and hides the
 * spinners. Any other reply is applied through applyOrderResult. Code 1 follows
 * MobileListFetchTask and refreshes the amounts, and other codes are ignored.
 */
package com.calnolor.ucard.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.calnolor.ucard.R;

final class PhoneRechargeHandler extends Handler {
    final PhoneRechargeActivity activity;

    PhoneRechargeHandler(PhoneRechargeActivity phoneRechargeActivity) {
        this.activity = phoneRechargeActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 17) {
            // Both handled codes dismiss the progress dialog first, whatever the outcome.
            this.activity.progressDialog.dismiss();
            if (this.activity.orderResult == null) {
                new AlertDialog.Builder(this.activity).setIcon(17301543).setTitle("处理出错！")
                        .setPositiveButton(this.activity.getResources().getString(R.string.ok), null).show();
                return;
            } else if (this.activity.orderResult.finished) {
                new AlertDialog.Builder(this.activity).setIcon(17301543).setTitle(this.activity.orderResult.getMessage())
                        .setPositiveButton(this.activity.getResources().getString(R.string.ok), null).show();
                PhoneRechargeActivity.hideSpinners(this.activity);
                return;
            } else {
                PhoneRechargeActivity.applyOrderResult(this.activity);
                return;
            }
        } else if (message.what == 1) {
            this.activity.progressDialog.dismiss();
            this.activity.updateAmounts();
            return;
        } else {
            return;
        }
    }
}
