/*
 * Confirm button of an alert dialog: pressing it only dismisses the dialog and takes no other
 * action on the activity.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;

/**
 * 提示对话框的确定按钮
 */
final class AlertConfirmListener implements DialogInterface.OnClickListener {
	final CommonActivity activity;

	AlertConfirmListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
