/*
 * Sends one stat report, with event code 6, for the ad being shown. It runs on the background
 * thread that getPlaque starts.
 */
package com.ralvatro.offer.plaque;

import android.content.Context;

import com.ralvatro.offer.sdk.service.StatReporter;

class PlaqueShowReporter implements Runnable {
    private final Context context;

    PlaqueShowReporter(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Reads PlaqueModel.wallInfo when it runs, not when it is created.
        StatReporter.report(this.context, 6, PlaqueModel.wallInfo.id.intValue(), PlaqueModel.wallInfo.page_type, PlaqueModel.wallInfo.bannerTag, PlaqueModel.wallInfo.id + "");
    }
}
