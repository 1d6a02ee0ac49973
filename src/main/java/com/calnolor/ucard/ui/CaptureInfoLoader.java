/*
 * Decodes a QR code from an image file on a worker thread and posts the outcome to the activity's
 * mainHandler: the decoded text as 84, or a fixed failure text as 85.
 */
package com.calnolor.ucard.ui;

import android.os.Message;

import com.google.zxing.Result;

/**
 * 获取二维码结果信息
 */
final class CaptureInfoLoader implements Runnable {
	final CaptureActivity activity;
	/**
	 * Passed unchanged to decodeImageFile as the image to read.
	 */
	private final String code;

	CaptureInfoLoader(CaptureActivity activity, String code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public final void run() {
		Result result = CaptureActivity.decodeImageFile(code);
		// Here a null result, not an exception, is what marks a failed decode.
		if (result != null) {
			Message msg = activity.mainHandler.obtainMessage();
			msg.what = 84;
			msg.obj = result.getText();
			activity.mainHandler.sendMessage(msg);
		} else {
			Message msg = activity.mainHandler.obtainMessage();
			msg.what = 85;
			msg.obj = "无法获取信息!";
			activity.mainHandler.sendMessage(msg);
		}
	}
}
