/*
 * Fetches the server's init reply for this package, stores its tradeRatio and maxshows as strings
 * in the offer preferences, then creates the shared point store if there is none yet.
 */
package com.zallenex.ui;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Reads the server's settings (zkmm/init: trade ratio, daily shows), then opens the point store.
 */
final class InitRunnable implements Runnable {
	private final ZkmmZalleNex owner;
	private final Context context;

	InitRunnable(ZkmmZalleNex owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	public void run() {
		try {
			JSONObject reply = OfferRequest.get(context, "init", "pkg=" + context.getPackageName());
			// OfferUtils.isSdkReady checks for this saved tradeRatio, so a failed request leaves
			// the SDK not ready; any failure is only logged.
			OfferUtils.saveValue("tradeRatio", reply.getString("tradeRatio"), context);
			OfferUtils.saveValue("maxshows", reply.getString("maxshows"), context);
			// Locked on the class so that two runs at the same time still assign pointsManager
			// once.
			synchronized (ZkmmZalleNex.class) {
				if (ZkmmZalleNex.pointsManager == null) {
					ZkmmZalleNex.pointsManager = PointStore.getInstance(context);
				}
			}
		} catch (Exception e) {
			Log.e("Acme Offer SDK 2.1", "init failed: " + e);
		}
	}
}
