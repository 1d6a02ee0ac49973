/*
 * Background task that queries user info with the given request and keeps the result on the
 * activity. It posts 20 to the activity's handler when the result is marked finished or the query
 * throws, and 19 otherwise.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.charge.RequestParams;

final class AdvertisementWallLoader implements Runnable {
    final AdvertisementWallActivity activity;
    private final RequestParams request;

    AdvertisementWallLoader(AdvertisementWallActivity activity, RequestParams params) {
        this.activity = activity;
        this.request = params;
    }

    @Override
    public final void run() {

        try {
            // If queryUserInfo throws, dataProvider keeps whatever it held before.
            activity.dataProvider = activity.appContext.queryUserInfo(activity, request);
            if (activity.dataProvider.finished) {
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
