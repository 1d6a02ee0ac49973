/*
 * Sixty-second countdown that ticks every second, keeps remainingSeconds current and clears
 * codeSent when it ends.
 */
package com.calnolor.ucard.ui;

import android.os.CountDownTimer;

final class ShortPayCountDownTimer extends CountDownTimer {
    final ShortPayActivity activity;

    ShortPayCountDownTimer(ShortPayActivity activity) {
        super(60000L, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        activity.codeSent = false;
    }

    @Override
    public final void onTick(long l) {
        // The division truncates, so l of 59400 gives 59.
        activity.remainingSeconds = (int) (l / 1000L);
    }
}
