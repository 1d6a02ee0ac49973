package com.jalvatia.listener;

/**
 * Receives the offer wall's task data (PointsAd.fetchOfferwall), on the worker thread.
 */
public interface ResultCallback {

	/**
	 * This runs on the worker thread, so UI work must be posted to the main thread.
	 */
	void onResult(String result);
}
