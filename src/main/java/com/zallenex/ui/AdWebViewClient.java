package com.zallenex.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The offer page has loaded: its pictures load and the window shows full screen. Links to APKs
 * go to the system (download); others stay in the window.
 */
class AdWebViewClient extends WebViewClient {
	private final AdWindow owner;

	AdWebViewClient(AdWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Images may load now that the page text is in.
		view.getSettings().setBlockNetworkImage(false);
		// Without a current view there is nothing to show full screen.
		if (AdWindow.currentView != null) {
			owner.showFullscreen(AdWindow.currentView);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The match is case-sensitive, and a link with a query after ".apk" stays in the page.
		if (url.endsWith(".apk")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// AdWindow.context may not be an activity, so a new task is needed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AdWindow.context.startActivity(intent);
			// true: the WebView does not load it itself.
			return true;
		}
		return false;
	}
}
