/*
 * Dialog button listener whose onClick does nothing; any dismissal is left to the dialog itself.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;

final class MoreDialogCancelListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;

	MoreDialogCancelListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
