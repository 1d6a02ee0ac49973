/*
 * Loads the page of the ad held in SdkConfig.currentWallInfo into a WebView with JavaScript on,
 * titled with the ad's title; back steps through the page's history before leaving.
 */
package com.ralvatro.offer.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvatro.offer.sdk.SdkConfig;
import com.ralvatro.offer.sdk.widget.WallInfo;

/**
 * The page of the ad in SdkConfig.currentWallInfo (its ad_url), titled with the ad's title.
 */
public class WebActivity extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WallInfo wallInfo = SdkConfig.currentWallInfo;
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		// The WebView is built before this check, so webView is never null in onBackPressed even
		// when the activity closes at once for want of a current ad.
		if (wallInfo == null) {
			finish();
			return;
		}
		setTitle(wallInfo.title);
		webView.loadUrl(wallInfo.ad_url);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
