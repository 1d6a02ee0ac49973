package com.jalvatia.banner;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells the ad when its page has loaded; links the page opens are the ad's clicks.
 */
class FloatWebViewClient extends WebViewClient {
	private final FloatView owner;

	FloatWebViewClient(FloatView owner) {
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Each finished page is posted with its URL. The loading bar is not touched here.
		owner.handler.obtainMessage(FloatView.MSG_PAGE_FINISHED, url).sendToTarget();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView from following the link; the URL goes to the handler as
		// a click.
		owner.handler.obtainMessage(FloatView.MSG_CLICK, url).sendToTarget();
		return true;
	}
}
