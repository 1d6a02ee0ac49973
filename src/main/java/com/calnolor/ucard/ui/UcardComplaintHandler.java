/*
 * Handles the card lookup for a complaint. Code 16 closes the progress and toasts the message
 * text; code 9 closes it, opens the complaint detail screen with the card number and password,
 * then finishes this screen.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UcardComplaintHandler extends Handler {
    UcardComplaintHandler(UcardComplaintActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
        case 9: 
            activity.dismissProgress();
            // A fresh Bundle replaces savedState on each code 9, holding only mUcardNo and
            // mUcardPwd, the two values passed on as extras.
            activity.savedState = new Bundle();
            activity.savedState.putString("mUcardNo", activity.complaintCardNo);
            activity.savedState.putString("mUcardPwd", activity.complaintPassword);
            activity.startActivity(new Intent(activity, UcardComplaintDetailActivity.class).putExtras(activity.savedState));
            // finish() removes this screen, so going back from the detail screen does not return
            // here.
            activity.finish();
            break;

        case 16:
            activity.dismissProgress();
            Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
            break;
        }
    }

    private final UcardComplaintActivity activity;
}
