/*
 * Submits the activity's params through the app context and reports to its uiHandler. A finished
 * query or a thrown exception goes as message 55 with a text; otherwise empty message 56 is sent.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.update.MessageFactory;

final class ShortPayTypeSubmitTask implements Runnable {
    ShortPayTypeSubmitTask(ShortPayTypeActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            // The result stays on the activity in pendingQuery rather than in a local, and the
            // finished flag and message are read from there.
            activity.pendingQuery = activity.appContext.submitRequest(activity, activity.params);
            if (activity.pendingQuery.finished) {
                activity.uiHandler.sendMessage(MessageFactory.obtainMessage(55, activity.pendingQuery.getMessage()));
                return;
            }
        } catch (Exception e) {
            activity.uiHandler.sendMessage(MessageFactory.obtainErrorMessage(55, e, "信息提交失败!"));
            return;
        }
        // A cancelled progress gets no 56, while the error paths above send 55 regardless.
        if (!activity.progressCancelled)
            activity.uiHandler.sendEmptyMessage(56);
    }

    private final ShortPayTypeActivity activity;
}
