/*
 * On a dialog button click, restarts scanning by giving the activity a new ScanHandler built from
 * its current decode formats and character set.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;

import com.jalvatia.v4.decoding.ScanHandler;

/**
 * 重新解析二维码信息
 */
final class CaptureRestartListener implements DialogInterface.OnClickListener {
	final CaptureActivity activity;

	CaptureRestartListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.decodeHandler = new ScanHandler(activity, activity.decodeFormats,
				activity.characterSet);
	}
}
