/*
 * Click handler for the phone recharge screen. The five amount buttons set pendingAmount and pass
 * a zero-based index to selectAmount. The remaining buttons clear the number, open the contact
 * picker or submit.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.calnolor.ucard.R;

final class PhoneRechargeClickListener implements View.OnClickListener {
    final PhoneRechargeActivity activity;

    PhoneRechargeClickListener(PhoneRechargeActivity phoneRechargeActivity) {
        this.activity = phoneRechargeActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        // Amounts pair with indices as 10 with 0, 20 with 1, 30 with 2, 50 with 3 and 100 with 4.
        // pendingAmount is assigned before selectAmount is called.
        case R.id.amount_1:
            this.activity.pendingAmount = 10;
            PhoneRechargeActivity.selectAmount(this.activity, 0);
            return;
        case R.id.amount_2:
            this.activity.pendingAmount = 20;
            PhoneRechargeActivity.selectAmount(this.activity, 1);
            return;
        case R.id.amount_3:
            this.activity.pendingAmount = 30;
            PhoneRechargeActivity.selectAmount(this.activity, 2);
            return;
        case R.id.amount_4:
            this.activity.pendingAmount = 50;
            PhoneRechargeActivity.selectAmount(this.activity, 3);
            return;
        case R.id.amount_5:
            this.activity.pendingAmount = 100;
            PhoneRechargeActivity.selectAmount(this.activity, 4);
            return;
        case R.id.itemClear:
            this.activity.phoneInput.setText(null);
            return;
        case R.id.itemPick:
            // Starts the system contact picker with request code 4096, and the chosen contact
            // comes back through the activity's onActivityResult with that code.
            this.activity.startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 4096);
            return;
        case R.id.itemSubmit:
            this.activity.submitRecharge();
            return;
        default:
            return;
        }
    }
}
