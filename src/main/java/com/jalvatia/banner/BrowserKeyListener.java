package com.jalvatia.banner;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back goes back in the ad browser's page, or closes the browser on its first page.
 */
class BrowserKeyListener implements View.OnKeyListener {
	private final BrowserAdView owner;

	BrowserKeyListener(BrowserAdView owner) {
		this.owner = owner;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Acts only on key up but consumes key down too, so Back never reaches the window.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (owner.webView.canGoBack()) {
				owner.webView.goBack();
				owner.updateNavigationButtons();
			} else {
				owner.dismiss();
			}
		}
		return true;
	}
}
