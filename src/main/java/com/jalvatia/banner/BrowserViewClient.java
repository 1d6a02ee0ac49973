package com.jalvatia.banner;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the ad browser, and its buttons and loading bar in step with the page.
 */
class BrowserViewClient extends WebViewClient {
	private final BrowserAdView owner;

	BrowserViewClient(BrowserAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		owner.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		owner.progressBar.setVisibility(View.GONE);
		// The navigation buttons follow the page history once loading ends.
		owner.updateNavigationButtons();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// false lets this WebView load the link itself instead of handing it to another app.
		return false;
	}
}
