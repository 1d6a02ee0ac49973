package com.ralvatro.offer.sdk.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvatro.offer.sdk.util.DeviceUtil;

/**
 * The score wall: its web page (extra "url"), told the device's uuid, sid and app id and the
 * page type (extra "pageType"). Links stay in the page; back goes back in it.
 */
public class WallActivity extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("积分墙");
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link loads inside this view.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url + (url.indexOf('?') < 0 ? "?" : "&") + "uuid=" + Uri.encode(DeviceUtil.getUuid(this))
				+ "&sid=" + Uri.encode(DeviceUtil.getSid(this)) + "&appId=" + Uri.encode(DeviceUtil.getAppId(this))
				+ "&pageType=" + getIntent().getIntExtra("pageType", 0));
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and closes the screen only at its start.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
