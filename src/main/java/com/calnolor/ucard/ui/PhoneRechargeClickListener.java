package com.calnolor.ucard.ui;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.calnolor.ucard.R;

/**
 * Each amount button stores its value and highlights its index. Index 0 to 4 maps to 10, 20, 30,
 * 50 and 100.
 */
final class PhoneRechargeClickListener implements View.OnClickListener {
    final PhoneRechargeActivity activity;

    PhoneRechargeClickListener(PhoneRechargeActivity phoneRechargeActivity) {
        this.activity = phoneRechargeActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.selection_10:
            this.activity.pendingAmount = 10;
            this.activity.selectAmountButton(0);
            return;
        case R.id.selection_20:
            this.activity.pendingAmount = 20;
            this.activity.selectAmountButton(1);
            return;
        case R.id.selection_30:
            this.activity.pendingAmount = 30;
            this.activity.selectAmountButton(2);
            return;
        case R.id.selection_50:
            this.activity.pendingAmount = 50;
            this.activity.selectAmountButton(3);
            return;
        case R.id.selection_100:
            this.activity.pendingAmount = 100;
            this.activity.selectAmountButton(4);
            return;
        case R.id.button_mobile_clear:
            this.activity.phoneInput.setText(null);
            return;
        case R.id.button_mobile_contact:
            // Request code 4096 must match the check in the activity's onActivityResult for the
            // picked contact.
            this.activity.startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 4096);
            return;
        case R.id.button_submit:
            // Only submit uses pendingAmount. Choosing an amount does not send anything.
            this.activity.submitRecharge();
            return;
        default:
            return;
        }
    }
}
