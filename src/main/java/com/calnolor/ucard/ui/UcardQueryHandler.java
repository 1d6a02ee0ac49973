/*
 * Turns the query load task's outcome into navigation or an error toast, and each case first
 * closes the progress dialog.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 9 adds the query info to params, opens the detail screen and closes this one. 16 shows an
 * error.
 */
final class UcardQueryHandler extends Handler {
    UcardQueryHandler(UcardQueryActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
        case 9: 
            activity.dismissProgress();
             Intent intent = new Intent(activity, UcardQueryDetailActivity.class);
             // The info text is added to the activity's params bundle, so everything already in
             // params also reaches the detail screen as extras.
             activity.params.putString("info", message.obj.toString());
             intent.putExtras(activity.params);
             activity.startActivity(intent);
             activity.finish();
            break;

        case 16:
            activity.dismissProgress();
            Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
            break;
        }
    }

    private final UcardQueryActivity activity;
}
