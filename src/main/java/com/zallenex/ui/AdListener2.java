package com.zallenex.ui;

/**
 * Told of the offer SDK's requests and replies.
 */
interface AdListener2 {

	/**
	 * Called before an offer's page is requested.
	 */
	void onAdRequest(AdRequestEvent event);

	/**
	 * Called with the server's reply text.
	 */
	void onAdResponse(AdResponseEvent event);
}
