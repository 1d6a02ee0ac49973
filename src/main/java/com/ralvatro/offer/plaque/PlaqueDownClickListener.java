/*
 * Handles the interstitial's download button. It closes the dialog first, then uses the same state
 * rules as the banner and image listeners to start or restart the ad's download.
 */
package com.ralvatro.offer.plaque;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.ralvatro.offer.cache.AppCache;
import com.ralvatro.offer.sdk.service.DownloadManager;
import com.ralvatro.offer.sdk.widget.WallInfo;

class PlaqueDownClickListener implements View.OnClickListener {
    private final WallInfo wallInfo;
    private final Context context;

    PlaqueDownClickListener(WallInfo _wallInfo, Context _context) {
        this.wallInfo = _wallInfo;
        this.context = _context;
    }

    public void onClick(View v) {
        PlaqueModel.dialog.dismiss();
        // State 2 is cleared to 0 and its record is removed from AppCache, so the check below can
        // start the download again.
        if (this.wallInfo.state == 2) {
            this.wallInfo.state = 0;
            AppCache.downloadRecords.remove(String.valueOf(this.wallInfo.id));
        }
        // Only states 0 and 3 reach the download manager. Other states just close the dialog.
        if (this.wallInfo.state == 0 || this.wallInfo.state == 3) {
            DownloadManager.getInstance(this.context, (Handler) null).download(context, wallInfo);
        }
    }
}
