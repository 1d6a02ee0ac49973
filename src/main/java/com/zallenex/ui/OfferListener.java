package com.zallenex.ui;

/**
 * Told the user's offer points whenever they are read from the server.
 */
public interface OfferListener {

	/**
	 * Called from the points thread, not the main thread.
	 */
	void onPointsChanged(int points);
}
