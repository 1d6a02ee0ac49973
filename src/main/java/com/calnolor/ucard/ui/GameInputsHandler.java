/*
 * Runs on the handler's thread and completes the lookups of the game inputs screen. Each known
 * code first dismisses the progress dialog, then asks the activity to load regions (8193), servers
 * (1) or roles (4097). Other codes are ignored.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

final class GameInputsHandler extends Handler {
    final RechargeGameMoreInputsActivity activity;

    GameInputsHandler(RechargeGameMoreInputsActivity rechargeGameMoreInputsActivity) {
        this.activity = rechargeGameMoreInputsActivity;
    }

    @Override
    @SuppressLint({"HandlerLeak"})
    public final void handleMessage(Message message) {
        if (message.what == 8193) {
            this.activity.progressDialog.dismiss();
            this.activity.loadRegions();
        } else if (message.what == 1) {
            this.activity.progressDialog.dismiss();
            this.activity.loadServers();
        } else if (message.what == 4097) {
            this.activity.progressDialog.dismiss();
            this.activity.loadRoles();
        }
    }
}
