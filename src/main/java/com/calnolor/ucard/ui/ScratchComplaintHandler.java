/*
 * Applies the outcome of ScratchComplaintSubmitTask. Code 51 dismisses progress and toasts obj's
 * text, and 52 keeps obj's text as resultMessage, passes it to sendComplaint and shows an alert
 * pointing the user to the reply.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ScratchComplaintHandler extends Handler {
    final ScratchComplaintActivity activity;

    ScratchComplaintHandler(ScratchComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message inMessage) {
        // Codes other than 51 and 52 are ignored.
        switch (inMessage.what) {
            case 51:
                activity.dismissProgress();
                Toast.makeText(activity, inMessage.obj.toString(), Toast.LENGTH_SHORT).show();
                break;

            case 52:
                activity.dismissProgress();
                activity.resultMessage = inMessage.obj.toString();
                // The reply is stored before the alert so that the reply screen can use
                // resultMessage.
                activity.sendComplaint(activity.resultMessage);

                activity.showAlert("提交成功，点击\"查看回复\"进一步查看结果!");
                break;
        }
    }
}
