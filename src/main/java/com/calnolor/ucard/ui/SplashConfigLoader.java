/*
 * Fetches version info through the app context and, when it is present, stores its latest version
 * in the shared GlobalData.latestVersion field.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.charge.VersionInfo;
import com.jalvatia.v4.data.GlobalData;

final class SplashConfigLoader implements Runnable {
    SplashConfigLoader(SplashActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        VersionInfo versionInfo = (VersionInfo) activity.appContext.getVersionInfo(activity).getData();
        // A null payload leaves the previous latestVersion untouched.
        if (versionInfo != null) {
            GlobalData.latestVersion = versionInfo.getLatestVersion();
        }
    }

    private final SplashActivity activity;
}
