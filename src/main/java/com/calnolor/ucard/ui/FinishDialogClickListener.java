/*
 * Dialog button listener that closes RechargeGameMoreInputsActivity by calling finish, whichever
 * button index is passed.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;

final class FinishDialogClickListener implements DialogInterface.OnClickListener {
    final RechargeGameMoreInputsActivity activity;

    FinishDialogClickListener(RechargeGameMoreInputsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
