/*
 * Runs on the owner's mHandler. When repeat loading is on and the banner is not hidden, it reloads
 * with the last stored request; otherwise it reposts itself after refreshInterval seconds. It does
 * nothing while mAdRequest is null.
 */
package com.jalvatia.banner;

import com.jalvatia.util.PBLog;

/**
 * <p>
 * Reloads the banner ad, or reschedules itself while the banner is hidden.
 * </p>
 * 
 */
final class RepeatLoadTask implements Runnable {
    final BannerAd owner;

    RepeatLoadTask(BannerAd owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.mAdRequest != null) {
            if (owner.repeatLoad && !owner.hidden) {
                owner.loadAd(owner.mAdRequest);
                PBLog.d(BannerAd.TAG, "Banner:begin repeat load ad");
            } else {
            	owner.mHandler.removeCallbacks(this);
                owner.mHandler.postDelayed(this, owner.refreshInterval * 1000);
                PBLog.d(BannerAd.TAG, "Banner: didn't need repeat load ad for been hidden");
            }
        }
    }
}
