/*
 * Receives code 21 from GameRechargeListLoader on the UI thread once the game list fetch ends,
 * then closes the progress dialog and loads the catalog; it ignores other codes.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;

final class GameRechargeHandler extends Handler {

    private final GameRechargeActivity activity;

    GameRechargeHandler(final GameRechargeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 21:
                this.activity.progressDialog.dismiss();
                this.activity.loadCatalog();
                break;
        }
    }

}
