/*
 * Receives decode outcomes from CaptureInfoLoader: 84 shows the decoded text in the result dialog,
 * and 85 shows the failure text as a long toast.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 二维码解析
 */
final class CaptureHandler extends Handler {
	final CaptureActivity activity;

	CaptureHandler(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The progress dialog is hidden for every message, including unknown codes.
		activity.dismissProgress();
		switch (msg.what) {
		case 84:
			activity.showResultDialog(msg.obj.toString());
			break;
		case 85:
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
