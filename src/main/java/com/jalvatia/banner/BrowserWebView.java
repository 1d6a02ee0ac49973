package com.jalvatia.banner;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The ad browser's page, with its clients for the navigation buttons and the loading bar.
 */
class BrowserWebView extends WebView {

	BrowserWebView(BrowserAdView owner, Activity activity) {
		super(activity);
		// JavaScript is on for every page opened here.
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new BrowserViewClient(owner));
		setWebChromeClient(new BrowserChromeClient(owner));
	}
}
