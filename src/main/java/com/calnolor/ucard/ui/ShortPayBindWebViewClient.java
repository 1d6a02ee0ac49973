/*
 * WebView client for ShortPayBindActivity that keeps link navigation passed to
 * shouldOverrideUrlLoading inside the same WebView and cancels loads that report an SSL error.
 */
package com.calnolor.ucard.ui;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ShortPayBindWebViewClient extends WebViewClient {
    final ShortPayBindActivity activity;

    ShortPayBindWebViewClient(ShortPayBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceivedSslError(WebView webview,
                                         SslErrorHandler sslerrorhandler, SslError sslerror) {
        // Pages with an invalid certificate are not loaded
        sslerrorhandler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        // Loading the URL here and returning true makes this WebView handle it itself instead of
        // handing it elsewhere; each URL is also logged at verbose level.
        webview.loadUrl(s);
        Log.v("ShortPayBindActivity url=", s);
        return true;
    }
}
