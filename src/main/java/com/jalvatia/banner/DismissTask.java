package com.jalvatia.banner;

/**
 * <p>
 * Hides the banner when its display time is over.
 * </p>
 * 
 */
final class DismissTask implements Runnable {
    /**
     * Posted on the owner's handler and removed again by BannerAd.cancelTasks.
     */
    final BannerAd owner;

    DismissTask(BannerAd owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.dismiss();
    }
}
