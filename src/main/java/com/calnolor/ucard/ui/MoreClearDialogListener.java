/*
 * On the clear-data dialog's confirm click, shows a progress dialog and hands the cleanup to
 * MoreClearTask through ExecutorUtil.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;
import com.jalvatia.v4.update.ExecutorUtil;

final class MoreClearDialogListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;

	MoreClearDialogListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showProgress("正在清理中,请稍后...");
		// The task receives this listener, not the activity, and reaches the activity through its
		// field.
		ExecutorUtil.execute(new MoreClearTask(this));
	}
}
