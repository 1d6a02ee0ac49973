package com.jalvatia.v4.heepay;

import android.content.DialogInterface;

/**
 * Closes a dialog when it is cancelled.
 */
final class DismissCancelListener implements DialogInterface.OnCancelListener {

    DismissCancelListener() {
    }

    /**
     * Shared by dialogs with nothing to undo on cancel; it only closes them.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
