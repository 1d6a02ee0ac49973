/*
 * Handles the later button of checkUpdate's second prompt: marks it skipped and sends 100, which
 * ends the checking state.
 */
package com.jalvatia.v4.update;

import android.content.DialogInterface;

final class OptionalLaterListener implements DialogInterface.OnClickListener {

	final UpdateManager owner;

	OptionalLaterListener(UpdateManager owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.dialogShowing = false;
		// Suppresses later automatic prompts in CheckResultHandler.
		owner.skipped = true;
		if (owner.handler != null) {
			owner.handler.sendEmptyMessage(100);
		}
	}

}
