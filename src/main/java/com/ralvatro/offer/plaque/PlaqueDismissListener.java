/*
 * Reports code 1002 to the host's notifier whenever the interstitial dialog is dismissed,
 * whichever listener dismissed it.
 */
package com.ralvatro.offer.plaque;

import android.content.DialogInterface;

import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

class PlaqueDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Holds the task that built the dialog; onDismiss does not read it.
     */
    final PlaqueShowTask showTask;
    private final UpdateScordNotifier notifier;

    PlaqueDismissListener(PlaqueShowTask showTask, UpdateScordNotifier notifier) {
        this.showTask = showTask;
        this.notifier = notifier;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.notifier != null) {
            this.notifier.updateScoreSuccess(5, 1002, 0, "插屏关闭!");
        }
    }
}
