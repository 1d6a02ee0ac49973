/*
 * Dialog click listener for TabHostActivity whose onClick does nothing, so a click has no effect
 * beyond what the dialog itself does.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;

final class TabHostDialogListener implements DialogInterface.OnClickListener {
    TabHostDialogListener(TabHostActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int i) {
    }

    private final TabHostActivity activity;
}
