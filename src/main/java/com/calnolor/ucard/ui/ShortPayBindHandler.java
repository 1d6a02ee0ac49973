/*
 * On code 81 it refreshes ShortPayBindActivity's view and sets the header from a string resource;
 * other codes are ignored.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;

final class ShortPayBindHandler extends Handler {
    final ShortPayBindActivity activity;

    ShortPayBindHandler(ShortPayBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 81) {
            activity.refreshView();
            activity.setHeader(true,
                    activity.getResources().getString(2131296539), 5);
        }
    }
}
