/*
 * Every button of this dialog, whichever one which names, calls MainActivity's
 * openAdvertisementWall.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;

final class MainDialogListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    MainDialogListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.activity.openAdvertisementWall();
    }

}
