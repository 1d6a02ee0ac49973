package com.calnolor.ucard.ui;

import android.os.Message;
import android.util.Log;

/**
 * Runs off the UI thread and reports back through the activity handler. The handler is skipped
 * when progress was cancelled.
 */
final class ComplaintSubmitTask implements Runnable {
    final NewComplaintsActivity activity;

    ComplaintSubmitTask(NewComplaintsActivity NewComplaintsActivity) {
        this.activity = NewComplaintsActivity;
    }

    @Override
    public final void run() {
        try {
            com.jalvatia.v4.an.l r = activity.appContext.submitComplaint(activity, activity.complaintParams);
            // When r.a is set, its message goes out as what=1. Otherwise r is stored and what=2
            // tells the handler to read queryResponse.
            if (r.a) {
                if (!this.activity.progressCancelled) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = r.b();
                    this.activity.handler.sendMessage(message);
                    return;
                }
                return;
            }
            this.activity.queryResponse = r;
        } catch (Exception e) {
            Log.e("ChargeComplainActivity", com.jalvatia.v4.an.d.a(e));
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
