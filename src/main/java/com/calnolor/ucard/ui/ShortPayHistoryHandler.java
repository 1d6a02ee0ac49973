/*
 * Shows the order query result for ShortPayHistoryActivity. Code 9 dismisses progress and shows
 * obj's text in an alert whose OK button has no listener, and 16 dismisses progress and shows
 * obj's text as a toast.
 */
package com.calnolor.ucard.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ShortPayHistoryHandler extends Handler {
    final ShortPayHistoryActivity activity;

    ShortPayHistoryHandler(ShortPayHistoryActivity shortpayhistoryactivity) {
        activity = shortpayhistoryactivity;
    }

    @Override
    public final void handleMessage(Message inMessage) {
        if (inMessage.what == 9) {
            activity.dismissProgress();
            (new AlertDialog.Builder(activity))
                    .setTitle("查询结果")
                    .setMessage(inMessage.obj.toString())
                    .setPositiveButton("OK", null)
                    .create()
                    .show();
        } else if (inMessage.what == 16) {
            activity.dismissProgress();
            Toast.makeText(activity, inMessage.obj.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
