/*
 * Handles taps on the interstitial's ad image. Types 0 and 1 open the detail or web screen, and
 * type 3 closes the dialog and may download. Any other type toggles a dim overlay and the download
 * button on the layout that PlaqueModel built, and starts a report thread each time the button
 * appears.
 */
package com.ralvatro.offer.plaque;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ralvatro.offer.cache.AppCache;
import com.ralvatro.offer.sdk.SdkConfig;
import com.ralvatro.offer.sdk.service.DownloadManager;
import com.ralvatro.offer.sdk.util.DeviceUtil;
import com.ralvatro.offer.sdk.view.DetailActivity;
import com.ralvatro.offer.sdk.view.WebActivity;
import com.ralvatro.offer.sdk.widget.WallInfo;

class PlaqueImageClickListener implements View.OnClickListener {
    private final WallInfo wallInfo;
    private final Context context;

    PlaqueImageClickListener(WallInfo _wallInfo, Context _context) {
        this.wallInfo = _wallInfo;
        this.context = _context;
    }

    public void onClick(View v) {
        if (this.wallInfo.ad_type == 0) {
            Intent intent = new Intent();
            Bundle _bundle = new Bundle();
            _bundle.putParcelable("wallInfo", this.wallInfo);
            // adType 5 here differs from the 4 that banner taps send. The dialog is not dismissed,
            // so it stays behind the new screen.
            _bundle.putInt("adType", 5);
            intent.putExtras(_bundle);
            intent.setClass(this.context, DetailActivity.class);
            this.context.startActivity(intent);
        } else if (this.wallInfo.ad_type == 1) {
            // The web screen gets the ad through this static field, not through the intent.
            SdkConfig.currentWallInfo = this.wallInfo;
            Intent intent = new Intent();
            intent.setClass(this.context, WebActivity.class);
            this.context.startActivity(intent);
        } else if (this.wallInfo.ad_type == 3) {
            // The dialog closes first. Then the same reset of state 2 and the same check for state
            // 0 or 3 apply as for the download button.
            PlaqueModel.dialog.dismiss();
            if (this.wallInfo.state == 2) {
                this.wallInfo.state = 0;
                AppCache.downloadRecords.remove(String.valueOf(this.wallInfo.id));
            }
            if (this.wallInfo.state == 0 || this.wallInfo.state == 3) {
                DownloadManager.getInstance(this.context, (Handler) null).download(this.context, this.wallInfo);
            }
        } else {
            // The button's visibility is the toggle state. INVISIBLE matches neither case, so the
            // tap does nothing.
            switch (PlaqueModel.downButton.getVisibility()) {
                case View.GONE:
                    // The card holds image, close and watermark at indexes 0 to 2. Inserting the
                    // overlay at 2 and the button at 3 pushes the watermark to 4, and the removals
                    // below depend on this layout.
                    PlaqueModel.plaqueRelative.addView(PlaqueModel.plaqueImage1, 2);
                    PlaqueModel.plaqueRelative.addView(PlaqueModel.downButton, 3);
                    PlaqueModel.downButton.setVisibility(View.VISIBLE);
                    // The slide-in is skipped only when the system info string contains
                    // Android4.1.2. A null string still animates.
                    if (DeviceUtil.getSystemInfo() == null || !DeviceUtil.getSystemInfo().contains("Android4.1.2")) {
                        // Slides the button in from 500 px to its right over 200 ms. fillAfter
                        // keeps it at the end position.
                        Animation animation = new TranslateAnimation(500, 0, 0, 0);
                        animation.setDuration(200);//设置动画持续时间
                        animation.setFillAfter(true);
                        PlaqueModel.downButton.startAnimation(animation);
                    }

                    // The report runs on a new thread so the call does not run on the UI thread.
                    Thread downReporter = new Thread(new PlaqueDownloadReporter(this, context, wallInfo));
                    downReporter.start();
                    break;
                case View.VISIBLE:
                    PlaqueModel.downButton.setVisibility(View.GONE);
                    // Index 3 holds the button and goes first, which leaves the overlay at index
                    // 2. Removing 2 first would take the overlay and then the watermark.
                    PlaqueModel.plaqueRelative.removeViewAt(3);
                    PlaqueModel.plaqueRelative.removeViewAt(2);
                    break;
            }
        }
    }
}
