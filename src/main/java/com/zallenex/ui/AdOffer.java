package com.zallenex.ui;

/**
 * One offer of the wall: its page and the points it gives.
 */
final class AdOffer {
	/**
	 * Filled from one item of the "offers" extra.
	 */
	String id;
	String title;
	/**
	 * Shown in the list row as "+points".
	 */
	int points;
	String url;
}
