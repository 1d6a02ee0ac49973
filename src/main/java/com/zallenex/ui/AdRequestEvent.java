package com.zallenex.ui;

/**
 * A request for an offer's page.
 */
final class AdRequestEvent {
	/**
	 * The offer whose page is being asked for.
	 */
	AdOffer offer;
}
