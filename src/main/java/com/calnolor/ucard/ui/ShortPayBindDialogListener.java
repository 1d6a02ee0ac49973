/*
 * Dialog listener for ShortPayBindActivity that runs onCreateHook and then dismisses the dialog,
 * whichever button was pressed.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;

final class ShortPayBindDialogListener implements DialogInterface.OnClickListener {
    final ShortPayBindActivity activity;

    ShortPayBindDialogListener(ShortPayBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int which) {
        activity.onCreateHook();
        dialog.dismiss();
    }
}
