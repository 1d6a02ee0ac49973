/*
 * Handles the cancel button of the download progress dialog: it dismisses the dialog, stops the
 * download loop and tells the update handler how to react.
 */
package com.jalvatia.v4.update;

import android.content.Context;
import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener {

	final UpdateManager owner;
	private final Context context;

	CancelDownloadListener(UpdateManager owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// DownloadTask tests this flag after each written chunk, so the loop ends at its next
		// pass, not at once.
		owner.cancelRequested = true;
		if (owner.handler != null) {
			// Code 103 goes out while an optional update is still pending, 100 otherwise;
			// UpdateMessageHandler ends the checking state on 100.
			if (owner.needsOptionalUpdate(context))
			{
				owner.handler.sendEmptyMessage(103);
			}
			else
			{
				owner.handler.sendEmptyMessage(100);
			}
		}

	}

}
