/*
 * Finishes a complaint-result query on the UI thread for ComplaintsResultLoader. Message 1 hides
 * the progress and shows the refreshed result. Message 2 hides the progress and shows an alert
 * titled with the activity's extraText.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.calnolor.ucard.R;

@SuppressLint("HandlerLeak")
final class ComplaintsResultHandler extends Handler {

    private final ComplaintsResultActivity activity;

    ComplaintsResultHandler(final ComplaintsResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 1) {
            this.activity.dismissProgress();
            this.activity.showResult();
        } else if (msg.what == 2) {
            this.activity.dismissProgress();
            // The loader sets extraText before posting 2, so the title is the failure text or the
            // server's message; the OK button has no listener and only closes the dialog.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
            alertDialogBuilder.setTitle(this.activity.extraText)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(
                            this.activity.getResources().getString(R.string.ok_button_title), null)
                    .show();
        }
    }

}
