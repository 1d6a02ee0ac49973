/*
 * Whichever dialog button was pressed, dismisses the dialog and then finishes
 * GameRechargeActivity.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;

final class GameRechargeDialogListener implements DialogInterface.OnClickListener {

    private final GameRechargeActivity activity;

    GameRechargeDialogListener(final GameRechargeActivity so) {
        this.activity = so;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        this.activity.finish();
    }

}
