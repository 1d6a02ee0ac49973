/*
 * Dialog button listener that passes the dialog to NewComplaintsActivity.closeDialog whatever
 * button was pressed, without reading the which argument.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;

final class ComplaintDialogCancelListener implements DialogInterface.OnClickListener {
    final NewComplaintsActivity activity;

    ComplaintDialogCancelListener(NewComplaintsActivity NewComplaintsActivity) {
        this.activity = NewComplaintsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NewComplaintsActivity.closeDialog(dialog);
    }
}
