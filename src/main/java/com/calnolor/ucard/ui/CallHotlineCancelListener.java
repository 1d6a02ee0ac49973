/*
 * Cancel button of the hotline prompt: it dismisses the dialog and dials nothing.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;

/**
 * 不拨打客服热线
 */
final class CallHotlineCancelListener implements DialogInterface.OnClickListener {
	final CommonActivity activity;

	CallHotlineCancelListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
