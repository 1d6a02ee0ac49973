package com.zallenex.ui;

import android.content.Context;
import android.util.Log;

/**
 * Reads the user's points from the server (zkmm/points) into the point store, and tells the
 * offer screen and the offer listener.
 */
final class CacheRunnable implements Runnable {
	private final ZkmmZalleNex owner;
	private final Context context;

	CacheRunnable(ZkmmZalleNex owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	public void run() {
		try {
			// Network call; runs on its own thread, never the main one.
			int points = OfferRequest.get(context, "points", "").getInt("points");
			PointStore.getInstance(context).setTotalPoints(points);
			// what 0 redraws the points when the offer screen is showing.
			ZalleNexActivity.handler.sendEmptyMessage(0);
			if (owner.offerListener != null) {
				owner.offerListener.onPointsChanged(points);
			}
		} catch (Exception e) {
			// On failure the stored points stay as they were.
			Log.e("Acme Offer SDK 2.1", "points not read: " + e);
		}
	}
}
