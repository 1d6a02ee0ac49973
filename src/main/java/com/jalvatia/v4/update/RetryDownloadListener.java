/*
 * Handles the OK button of the download failure dialog that UpdateHandler shows.
 */
package com.jalvatia.v4.update;

import android.content.DialogInterface;

final class RetryDownloadListener implements DialogInterface.OnClickListener {

	final UpdateHandler owner;

	RetryDownloadListener(UpdateHandler owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (owner.owner.handler != null) {

			// With an optional update pending the forced prompt reopens so the user can download
			// again; otherwise 100 ends the check. Nothing happens if no handler is installed.
			if (owner.owner.needsOptionalUpdate(owner.owner.context))
			{
				owner.owner.showForceUpdateDialog(owner.owner.context);
			}
			else
			{
				owner.owner.handler.sendEmptyMessage(100);
			}
		}
	}

}
