package com.calnolor.ucard.ui;

/**
 * Loads data for the ad wall and posts 19 on success or 20 on failure, without checking for a
 * cancelled progress dialog.
 */
final class AdvertisementWallLoader implements Runnable {
    final AdvertisementWallActivity activity;
    private final com.jalvatia.v4.ar.f request;

    AdvertisementWallLoader(AdvertisementWallActivity activity, com.jalvatia.v4.ar.f params) {
        this.activity = activity;
        this.request = params;
    }

    @Override
    public final void run() {

        try {
            activity.dataProvider = activity.appContext.e(activity, request);
            if (activity.dataProvider.a) {
                activity.handler.sendEmptyMessage(20);
                return;
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(20);
            return;
        }
        activity.handler.sendEmptyMessage(19);
    }
}
