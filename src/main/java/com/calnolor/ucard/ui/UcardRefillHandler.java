/*
 * Handles the refill screen's messages. Code 5 refreshes the refill view and code 6 toasts an
 * error while keeping the screen open; codes 19 and 20 toast success or the message text and close
 * the screen.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UcardRefillHandler extends Handler {
    UcardRefillHandler(UcardRefillActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
        case 5:
            // Code 5 leaves the progress dialog up, while every other code dismisses it.
            UcardRefillActivity.refreshRefill(activity);
            break;

        case 6:
            activity.dismissProgress();
            Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_LONG).show();
            break;

        case 19:
            activity.dismissProgress();
            Toast.makeText(activity, "恭喜您,储值成功!", Toast.LENGTH_LONG).show();
            activity.finish();
            break;

        case 20:
            activity.dismissProgress();
            Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_LONG).show();
            activity.finish();
            break;
        }
    }

    private final UcardRefillActivity activity;
}
