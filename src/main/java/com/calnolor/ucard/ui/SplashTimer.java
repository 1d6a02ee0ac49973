/*
 * Waits 1.5 seconds, does nothing on ticks, then asks SplashActivity to open the next page.
 */
package com.calnolor.ucard.ui;

import android.os.CountDownTimer;

final class SplashTimer extends CountDownTimer {
    SplashTimer(SplashActivity activity) {
        super(1500L, 1500L);
        this.activity = activity;
    }

    public final void onFinish() {
        SplashActivity.openNextPage(activity);
    }

    public final void onTick(long l) {
    }

    private final SplashActivity activity;
}
