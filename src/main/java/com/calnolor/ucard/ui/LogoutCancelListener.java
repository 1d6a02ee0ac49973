/*
 * Cancel button of the logout prompt: it only dismisses the dialog, and the member stays logged
 * in.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;

/**
 * 取消注销
 */
final class LogoutCancelListener implements DialogInterface.OnClickListener {
	final CommonActivity activity;

	LogoutCancelListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
