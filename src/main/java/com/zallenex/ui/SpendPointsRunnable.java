package com.zallenex.ui;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Tells the server the points spent on the device (zkmm/spend); the point store then holds what
 * the server has left.
 */
final class SpendPointsRunnable implements Runnable {
	private final ZkmmZalleNex owner;
	private final Context context;
	private final int points;

	SpendPointsRunnable(ZkmmZalleNex owner, Context context, int points) {
		this.owner = owner;
		this.context = context;
		this.points = points;
	}

	public void run() {
		try {
			// Network call; runs off the main thread.
			JSONObject reply = OfferRequest.get(context, "spend", "points=" + points);
			// The server's figure replaces the local one.
			PointStore.getInstance(context).setTotalPoints(reply.getInt("points"));
			ZalleNexActivity.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			// On failure the local points stay as they were.
			Log.e("Acme Offer SDK 2.1", "spend not reported: " + e);
		}
	}
}
