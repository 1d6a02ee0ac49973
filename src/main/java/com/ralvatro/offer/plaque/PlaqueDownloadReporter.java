/*
 * Sends one stat report, with event code 4, for the interstitial ad whose download button was just
 * revealed. It runs on its own thread, started by the image listener.
 */
package com.ralvatro.offer.plaque;

import android.content.Context;

import com.ralvatro.offer.sdk.service.StatReporter;
import com.ralvatro.offer.sdk.widget.WallInfo;

class PlaqueDownloadReporter implements Runnable {
    final PlaqueImageClickListener clickListener;
    private final Context context;
    private final WallInfo wallInfo;

    PlaqueDownloadReporter(PlaqueImageClickListener clickListener, Context context, WallInfo wallInfo) {
        this.clickListener = clickListener;
        this.context = context;
        this.wallInfo = wallInfo;
    }

    @Override
    public void run() {
        // The ad id goes out twice, as an int and as a string. intValue throws if the id is null.
        StatReporter.report(context, 4, wallInfo.id.intValue(), wallInfo.page_type, wallInfo.bannerTag, wallInfo.id + "");
    }
}
