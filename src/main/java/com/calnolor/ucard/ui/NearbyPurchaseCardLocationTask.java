/*
 * Background task that asks UCardClient for shops near the given coordinates and stores them in
 * activity.shopList. It then posts 65542, or 65540 with a text when the query throws.
 */
package com.calnolor.ucard.ui;

import android.os.Message;
import com.jalvatia.v4.charge.UCardClient;

final class NearbyPurchaseCardLocationTask implements Runnable {
	final NearbyPurchaseCardActivity activity;

	private final double latitude;
	private final double longitude;

	NearbyPurchaseCardLocationTask(NearbyPurchaseCardActivity activity,
			double latitude, double longitude) {
		this.activity = activity;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public final void run() {
		try {
			activity.shopList = UCardClient.getInstance()
					.queryNearbyShops(activity, latitude, longitude);
			// 65542 goes out without checking progressCancelled; a null result is still sent and
			// the handler tests for it.
			activity.handler.sendEmptyMessage(65542);
		} catch (Exception e) {
			Message message = new Message();
			message.what = 65540;
			message.obj = "周围列表获取失败";
			activity.handler.sendMessage(message);
		}
	}
}
