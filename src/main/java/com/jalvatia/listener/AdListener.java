package com.jalvatia.listener;

/**
 * Told when the ad browser (BrowserAdView) covers the screen and when it is closed.
 */
public interface AdListener {

	void onPresentScreen();

	void onDismissScreen();
}
