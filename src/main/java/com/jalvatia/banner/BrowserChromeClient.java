package com.jalvatia.banner;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress in the ad browser's bar.
 */
class BrowserChromeClient extends WebChromeClient {
	private final BrowserAdView owner;

	BrowserChromeClient(BrowserAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// newProgress runs from 0 to 100.
		owner.progressBar.setProgress(newProgress);
	}
}
