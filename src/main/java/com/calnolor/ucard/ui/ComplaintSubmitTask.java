/*
 * Background job that sends complaintParams through appContext.submitComplaint and reports back to
 * the activity's handler. A what=1 message carries text to show, and what=2 means queryResponse
 * holds the reply. Once progressCancelled is set, nothing is posted.
 */
package com.calnolor.ucard.ui;

import android.os.Message;
import android.util.Log;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.network.ResultResponse;

final class ComplaintSubmitTask implements Runnable {
    final NewComplaintsActivity activity;

    ComplaintSubmitTask(NewComplaintsActivity NewComplaintsActivity) {
        this.activity = NewComplaintsActivity;
    }

    @Override
    public final void run() {
        try {
            // complaintParams is read as it stands when the job runs. On the card path,
            // ComplaintPasswordDialogListener puts pwd into it before calling submitComplaint.
            ResultResponse r = activity.appContext.submitComplaint(activity, activity.complaintParams);
            // When r.finished is set, its message goes out as what=1. Otherwise r is stored and what=2
            // tells the handler to read queryResponse.
            if (r.finished) {
                if (!this.activity.progressCancelled) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = r.getMessage();
                    this.activity.handler.sendMessage(message);
                    return;
                }
                // A finished reply that arrives after cancellation is dropped, and queryResponse
                // is left unchanged.
                return;
            }
            this.activity.queryResponse = r;
        } catch (Exception e) {
            // Any exception from the request is logged and turned into the fixed failure text,
            // which is still subject to the cancel check.
            Log.e("ChargeComplainActivity", ExceptionLog.stackTraceToString(e));
            if (!this.activity.progressCancelled) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "提交投诉单失败";
                this.activity.handler.sendMessage(msg);
            }
            return;
        }
        if (!this.activity.progressCancelled) {
            this.activity.handler.sendEmptyMessage(2);
        }
    }
}
