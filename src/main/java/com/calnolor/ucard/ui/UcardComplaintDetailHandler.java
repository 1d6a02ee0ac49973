/*
 * Handles the complaint submit outcome. Code 41 closes the progress and toasts the message text;
 * code 48 closes it, passes the message text to submitQuery and shows a success alert.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UcardComplaintDetailHandler extends Handler {
    UcardComplaintDetailHandler(UcardComplaintDetailActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
        case 41: 
            activity.dismissProgress();
            Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
            break;
        case 48: 

            activity.dismissProgress();
            // What reaches submitQuery is obj.toString() of what the submit task attached.
            activity.submitQuery(message.obj.toString());
            activity.showAlert("提交成功，点击\"查看回复\"进一步查看结果!");
            break;
        }
    }

    private final UcardComplaintDetailActivity activity;
}
