/*
 * Twenty-second timeout for getting a location; when it runs out, progress is dismissed, a failure
 * toast is shown and the location is reset.
 */
package com.calnolor.ucard.ui;

import android.os.CountDownTimer;
import android.widget.Toast;

final class NearbyPurchaseCardCountDownTimer extends CountDownTimer {
	final NearbyPurchaseCardActivity activity;

	NearbyPurchaseCardCountDownTimer(NearbyPurchaseCardActivity activity) {
		// The tick interval equals the total, so onTick does no work and only onFinish matters.
		super(1000 * 20, 1000 * 20);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.dismissProgress();
		Toast.makeText(activity, "坐标获取失败", Toast.LENGTH_SHORT).show();
		NearbyPurchaseCardActivity.resetLocation(activity);
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}
}
