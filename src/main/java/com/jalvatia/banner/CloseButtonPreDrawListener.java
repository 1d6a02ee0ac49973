package com.jalvatia.banner;

import android.view.ViewTreeObserver;

/**
 * Keeps the ad browser's close button above the page before each drawing.
 */
class CloseButtonPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private final BrowserAdView owner;

	CloseButtonPreDrawListener(BrowserAdView owner) {
		this.owner = owner;
	}

	public boolean onPreDraw() {
		owner.closeButton.bringToFront();
		// true lets the drawing go ahead.
		return true;
	}
}
