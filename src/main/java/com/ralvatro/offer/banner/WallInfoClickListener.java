/*
 * Handles a tap on a banner ad by its ad_type: 0 opens the detail screen, 1 opens the web screen,
 * and 3 may start a download through the shared download manager. A null ad, an ad with a null id
 * or any other type leaves the tap with no effect.
 */
package com.ralvatro.offer.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ralvatro.offer.cache.AppCache;
import com.ralvatro.offer.sdk.SdkConfig;
import com.ralvatro.offer.sdk.service.DownloadManager;
import com.ralvatro.offer.sdk.view.DetailActivity;
import com.ralvatro.offer.sdk.view.WebActivity;
import com.ralvatro.offer.sdk.widget.WallInfo;

class WallInfoClickListener implements View.OnClickListener {
    private final WallInfo wallInfo;
    private final Context context;

    WallInfoClickListener(WallInfo wallInfo, Context context) {
        this.wallInfo = wallInfo;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (this.wallInfo != null && this.wallInfo.id != null) {
            if (this.wallInfo.ad_type == 0) {
                Intent intent = new Intent();
                Bundle _bundle = new Bundle();
                // The ad travels as a Parcelable under "wallInfo" with adType 4, while the
                // interstitial image listener sends 5 for the same screen.
                _bundle.putParcelable("wallInfo", this.wallInfo);
                _bundle.putInt("adType", 4);
                intent.putExtras(_bundle);
                intent.setClass(context, DetailActivity.class);
                context.startActivity(intent);
            } else if (this.wallInfo.ad_type == 1) {
                // No extras go into this intent, so the ad reaches the web screen only through
                // this static field, which the next tap of this kind overwrites.
                SdkConfig.currentWallInfo = this.wallInfo;
                Intent intent = new Intent();
                intent.setClass(context, WebActivity.class);
                context.startActivity(intent);
            } else if (this.wallInfo.ad_type == 3) {
                // State 2 is reset to 0 and its cached download record is dropped, so the check
                // below lets the download start over.
                if (this.wallInfo.state == 2) {
                    this.wallInfo.state = 0;
                    AppCache.downloadRecords.remove(String.valueOf(this.wallInfo.id));
                }
                // Only states 0 and 3 reach the download manager. State 3 is the state
                // adListFromServer gives to ads whose package is already installed. Any other
                // state does nothing.
                if (this.wallInfo.state == 0 || this.wallInfo.state == 3) {
                    DownloadManager.getInstance(context, (Handler) null).download(context, this.wallInfo);
                }
            }
        }
    }
}
