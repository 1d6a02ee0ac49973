/*
 * On a single click, opens CaptureActivity for a result, and ignores double clicks reported by
 * CommonUtils.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.view.View;

import com.jalvatia.v4.update.CommonUtils;

/**
 * 调取二维码扫描
 */
final class ScanButtonListener implements View.OnClickListener {
	final ZxingActivity activity;

	ScanButtonListener(ZxingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!CommonUtils.isDoubleClick()) {
			Intent openCameraIntent = new Intent(activity,
					CaptureActivity.class);
			// Request code 0 identifies this scan when its result comes back to the activity.
			activity.startActivityForResult(openCameraIntent, 0);
		}
	}
}
