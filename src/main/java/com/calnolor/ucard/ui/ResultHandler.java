/*
 * Generic result handler: any message, whatever its what code, closes the progress dialog.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 业务结果处理：关闭等待框并提示结果
 */
final class ResultHandler extends Handler {
	final CommonActivity activity;

	ResultHandler(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.dismissProgress();
		// A null obj means no text to show, and only the dialog closes.
		if (msg.obj != null) {
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
		}
	}
}
