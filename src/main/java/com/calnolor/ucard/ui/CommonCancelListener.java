/*
 * When the progress dialog is cancelled, dismisses it and sets the activity's progressCancelled
 * flag, so background work that checks the flag can skip posting its results.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;

/**
 * 取消对进度条的处理
 */
final class CommonCancelListener implements DialogInterface.OnCancelListener {
	final CommonActivity activity;

	CommonCancelListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		activity.progressCancelled = true;
	}
}
