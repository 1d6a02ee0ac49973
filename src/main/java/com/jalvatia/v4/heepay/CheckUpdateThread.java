package com.jalvatia.v4.heepay;

import android.net.Uri;

import com.jalvatia.v4.config.ServerConfig;

/**
 * Downloads the payment service's apk when it is neither installed nor bundled, and tells the
 * helper's updateHandler the outcome.
 */
final class CheckUpdateThread extends Thread {

    private final PayServiceHelper helper;
    private final String servicePath;

    CheckUpdateThread(PayServiceHelper helper, String servicePath) {
        this.helper = helper;
        this.servicePath = servicePath;
    }

    /**
     * Runs off the main thread; the outcome reaches the UI only as a message to updateHandler,
     * which picks the dialog that follows.
     */
    @Override
    public void run() {
        // A url from the helper wins; only when it has none is DownloadConfig's path resolved
        // against the app's server.
        String downloadUrl = this.helper.getDownloadUrl();
        if (downloadUrl == null) {
            // The service's own host is pointed at the app's server, as the other fixed hosts are.
            downloadUrl = ServerConfig.resolve(this.helper.context, Uri.parse(DownloadConfig.downloadUrl).getPath());
        }

        // Blocks until the download ends or times out; on success the apk is at servicePath.
        boolean result = this.helper.downloadApk(downloadUrl, this.servicePath);
        if (result) {
            this.helper.updateHandler.sendMessage(MessageFactory.create(
                    UpdateHandler.MSG_DOWNLOADED, this.servicePath));
        } else {
            this.helper.updateHandler.sendMessage(MessageFactory
                    .create(UpdateHandler.MSG_DOWNLOAD_FAILED));
        }
    }
}
