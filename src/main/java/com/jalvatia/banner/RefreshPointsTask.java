package com.jalvatia.banner;

import com.jalvatia.listener.QueryPointsListener;

/**
 * Hands a points query's result to the points listener of the ad.
 */
class RefreshPointsTask implements QueryPointsListener {
	private final PointsAd owner;

	RefreshPointsTask(PointsAd owner) {
		this.owner = owner;
	}

	public void onPointsQueried(double points) {
		// With no points listener set, the result is dropped.
		if (owner.pointsListener != null) {
			owner.pointsListener.onPointsChanged(points);
		}
	}
}
