package com.calnolor.ucard.ui;

/**
 * Registers off the main thread and reports the result to the handler.
 */
final class RegistTask implements Runnable {
    final RegistActivity activity;

    RegistTask(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            activity.dataProvider = activity.appContext.f(activity, activity.params);
            if (activity.dataProvider.a) {
                // Error replies are posted even when the progress was cancelled; only success
                // checks progressCancelled.
                activity.handler
                        .sendMessage(com.jalvatia.v4.as.g.a(2, activity.dataProvider));
                return;
            }
        } catch (Exception e) {
            activity.handler.sendMessage(com.jalvatia.v4.as.g.a(2, e, "注册失败!"));
            return;
        }
        if (!activity.progressCancelled)
            activity.handler.sendMessage(com.jalvatia.v4.as.g.b(1, activity.dataProvider));
    }
}
