package com.jalvatia.banner;

import com.jalvatia.listener.QueryPointsListener;

/**
 * Queries the offer wall's points (the coins of its tasks) on its own thread.
 */
class QueryPointsTask implements Runnable {
	private final PointsAd owner;
	private final QueryPointsListener listener;

	QueryPointsTask(PointsAd owner, QueryPointsListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	public void run() {
		// getCoinTotal and the listener both run on whatever thread runs this task.
		listener.onPointsQueried(owner.getCoinTotal());
	}
}
