/*
 * Handles the results of NearbyPurchaseCardLocationTask: 65540 toasts the error text, and 65542
 * builds the pages from shopList.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class NearbyPurchaseCardHandler extends Handler {
	final NearbyPurchaseCardActivity activity;

	NearbyPurchaseCardHandler(NearbyPurchaseCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		// 65540 (the shop request failed) shows message.obj as a String.
		if (message.what == 65540) {
			activity.dismissProgress();
			Toast.makeText(activity, (String) message.obj,
					Toast.LENGTH_SHORT).show();
		} else if (message.what == 65542) {
			activity.dismissProgress();
			// A null shopList under 65542 counts as a failure. Otherwise the location timer is
			// cancelled first, so its failure toast cannot fire, and then the pages are built and
			// marked loaded.
			if (activity.shopList != null) {
				activity.timer.cancel();
				NearbyPurchaseCardActivity.initPages(activity);
				NearbyPurchaseCardActivity.setPagesLoaded(activity);
			} else {
				Toast.makeText(activity, "获取周围资源失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
