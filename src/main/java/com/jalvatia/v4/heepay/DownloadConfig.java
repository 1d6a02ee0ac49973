/*
 * Holds one mutable static download address, set when the class loads.
 */
package com.jalvatia.v4.heepay;

public final class DownloadConfig {
    public static String downloadUrl;

    static {
        downloadUrl = "https://www.heepay.com/Download/Android_HeepaySdkService.apk";
    }
}
