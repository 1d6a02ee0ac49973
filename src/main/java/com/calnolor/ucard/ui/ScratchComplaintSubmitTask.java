package com.calnolor.ucard.ui;

/**
 * Sends the complaint form, including the photo and reason in converted form, and reports back to
 * the handler.
 */
final class ScratchComplaintSubmitTask implements Runnable {
    final ScratchComplaintActivity activity;

    ScratchComplaintSubmitTask(ScratchComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // No exception is caught here, so a thrown error or a null reply ends the thread without
        // any message being posted.
        com.jalvatia.v4.an.k response = activity.appContext
                .a(activity, activity.statusText, activity.nameEdit.getText().toString(),
                        activity.phoneEdit.getText().toString(), activity.cardNoEdit.getText().toString(),
                        activity.cardPwdEdit.getText().toString(),
                        com.jalvatia.v4.as.b.b(activity.photo), com.jalvatia.v4.as.l
                                .e(activity.reason),
                        activity.noteEdit.getText().toString());
        // Failures are posted even after the progress is cancelled.
        if (response.a())
            activity.handler.sendMessage(com.jalvatia.v4.as.g.a(51, response));
        else if (!activity.progressCancelled)
            activity.handler.sendMessage(com.jalvatia.v4.as.g.b(52, response));
    }
}
