/*
 * Runs one preload on a background thread. It fetches the ad list, stores the first ad not in
 * state 3, records whether its package is installed and buffers its image, then sets status 1 and
 * reports code 1000. An empty or failed list, or no usable ad, sets status 2, re-opens
 * isShowPlaque and reports 1006.
 */
package com.ralvatro.offer.plaque;

import android.content.Context;

import com.ralvatro.offer.sdk.util.ImageLoader;
import com.ralvatro.offer.sdk.util.PackageUtil;
import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

import java.util.List;

class PlaquePreloadTask implements Runnable {
    private final int plaqueType;
    private final Context context;
    private final UpdateScordNotifier notifier;

    PlaquePreloadTask(int plaqueType, Context context, UpdateScordNotifier notifier) {
        this.plaqueType = plaqueType;
        this.context = context;
        this.notifier = notifier;
    }

    @Override
    public void run() {
        // The status stays 0 while the request runs, so getPlaque reports loading instead of
        // acting on an earlier result.
        PlaqueModel.preloadingStatus = 0;
        int plaueFlag = PlaqueModel.getPlaueFlag(this.plaqueType);
        // pageNo goes out as -1 and page_type as 5. Type 5 is outside 0 to 2, so no wallPage
        // totals are read.
        List adList = PlaqueModel.adListFromServer(this.context, -1, 5, plaueFlag);
        if (adList != null && adList.size() > 0) {
            PlaqueModel.wallInfo = PlaqueModel.getAdWallInfo(this.context, adList);
            if (PlaqueModel.wallInfo != null) {
                PlaqueModel.isInstalled = PackageUtil.isInstalled(this.context, PlaqueModel.wallInfo.packageName);
                PlaqueModel.gifInStream = ImageLoader.loadImageStream(this.context, PlaqueModel.wallInfo.adimage_url);
                // The status turns 1 only after the ad and image stream are stored, because
                // getPlaque builds the view from them as soon as it sees 1.
                PlaqueModel.preloadingStatus = 1;
                if (this.notifier != null) {
                    this.notifier.updateScoreSuccess(5, 1000, 0, "插屏预加载成功!");
                }
            } else {
                PlaqueModel.preloadingStatus = 2;
                PlaqueModel.isShowPlaque = true;
                if (this.notifier != null) {
                    this.notifier.updateScoreFailed(5, 1006, "插屏预加载失败!");
                }
            }
        } else {
            PlaqueModel.preloadingStatus = 2;
            PlaqueModel.isShowPlaque = true;
            if (this.notifier != null) {
                this.notifier.updateScoreFailed(5, 1006, "插屏预加载失败!");
            }
        }
    }
}
