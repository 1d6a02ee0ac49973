package com.calnolor.ucard.ui;

import android.content.Intent;
import android.view.View;

import com.calnolor.ucard.R;
import com.jalvatia.v4.camera.CameraManager;

/**
 * 点击事件处理
 */
final class CaptureClickListener implements View.OnClickListener {
	final CaptureActivity activity;

	CaptureClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.bookmark_scanhistory) {
			activity.finish();
		} else if (v.getId() == R.id.bookmark_myscan) {
			try {
				// The flag is read before it is flipped, so the camera call and the icon both
				// follow the old state. If the camera call throws, the flag and icon stay
				// unchanged.
				if (!activity.rescanEnabled) {
					CameraManager.getInstance().switchOn();
				} else {
					CameraManager.getInstance().switchOff();
				}
				activity.resultPreview
						.setImageResource(!activity.rescanEnabled ? R.drawable.capture_scan_start_selector
								: R.drawable.capture_scan_stop_selector);
				activity.rescanEnabled = !activity.rescanEnabled;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.bookmark_scan) {
			Intent innerIntent = new Intent();
			// On every API level the picker gets the content action with the image type, so the
			// result is a media URI with the DATA column that CaptureActivity reads; the chooser
			// wraps it. Request code 4100 identifies the result.
			innerIntent.setAction(Intent.ACTION_GET_CONTENT);
			innerIntent.setType("image/*");
			Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
			activity.startActivityForResult(wrapperIntent,
					4100);
		}
	}
}
