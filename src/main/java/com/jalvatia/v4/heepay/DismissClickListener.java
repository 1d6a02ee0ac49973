package com.jalvatia.v4.heepay;

import android.content.DialogInterface;

/**
 * Closes the dialog whose button was pressed.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener() {
    }

    /**
     * Any button just closes the dialog; which is ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
