package com.zallenex.ui;

/**
 * A reply of the offer server (its text).
 */
final class AdResponseEvent {
	/**
	 * The reply text as received, unparsed.
	 */
	String data;
}
