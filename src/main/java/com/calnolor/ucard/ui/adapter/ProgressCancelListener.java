/*
 * Handles a cancel of the charge history progress dialog: it closes the dialog and sets the
 * adapter's cancelled flag, so the running bill query posts no reply. The query itself keeps
 * running.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final ChargeHistoryAdapter adapter;
	ProgressCancelListener(ChargeHistoryAdapter chargehistoryadapter) {
		this.adapter = chargehistoryadapter;
	}
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		adapter.cancelled = true;
	}
}
