/*
 * Cancel button of the exit prompt: it only dismisses the dialog, and the app keeps running.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;

/**
 * 取消退出
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {
	final CommonActivity activity;

	ExitCancelListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
