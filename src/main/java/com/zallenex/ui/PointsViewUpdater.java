package com.zallenex.ui;

/**
 * Shows the points again on the offer screen.
 */
class PointsViewUpdater implements Runnable {
	private final ZalleNexActivity screen;

	PointsViewUpdater(ZalleNexActivity screen) {
		this.screen = screen;
	}

	public void run() {
		// Touches a view, so it must run on the UI thread.
		screen.showPoints();
	}
}
