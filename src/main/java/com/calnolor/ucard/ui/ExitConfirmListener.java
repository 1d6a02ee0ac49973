package com.calnolor.ucard.ui;

import android.content.DialogInterface;

import com.jalvatia.v4.update.ActivityCollector;

/**
 * 退出客户端
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final CommonActivity activity;

	ExitConfirmListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog closes before any activity finishes, so none is left open on a finishing
		// screen.
		dialog.dismiss();
		// Finishes every screen the app opened, this one included.
		ActivityCollector.clearAll();
		activity.finish();
	}
}
