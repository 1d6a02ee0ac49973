package com.jalvatia.v4.heepay;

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

    @Override
    public void run() {
        String downloadUrl = this.helper.getDownloadUrl();
        if (downloadUrl == null) {
            downloadUrl = DownloadConfig.downloadUrl;
        }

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
