/*
 * Waits 2 seconds, then preloads the manager's data and only after that starts a
 * TabHostFollowUpTimer built around this timer.
 */
package com.calnolor.ucard.ui;

import android.os.CountDownTimer;

final class TabHostStartTimer extends CountDownTimer {
    TabHostStartTimer(TabHostActivity activity) {
        super(2000L, 2000L);
        this.activity = activity;
    }

    public final void onFinish() {
        activity.manager.preloadData(activity, false);
        (new TabHostFollowUpTimer(this)).start();
    }

    public final void onTick(long l) {
    }

    /**
     * Package-visible because TabHostFollowUpTimer reaches the activity through this field.
     */
    final TabHostActivity activity;
}
