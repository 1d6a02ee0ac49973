package com.calnolor.ucard.ui;

/**
 * Looks up the quick-pay order at one position of the history off the UI thread; the activity's
 * handler shows the answer.
 */
final class ShortPayOrderQueryTask implements Runnable {
    final ShortPayHistoryActivity activity;
    private final int position;

    ShortPayOrderQueryTask(ShortPayHistoryActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        // position is fixed when the task is made; queryOrder gets that same index.
        activity.queryOrder(position);
    }
}
