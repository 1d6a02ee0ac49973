/*
 * ShowTailTask installs this on the splash dialog. When the dialog is dismissed, it tells the
 * notifier, if one is set, through closeTail.
 */
package com.ralvatro.offer.tail;

import android.content.DialogInterface;

import com.ralvatro.offer.sdk.widget.TailNotifier;

class DismissListener implements DialogInterface.OnDismissListener {
	private final TailNotifier notifier;
	final ShowTailTask parentTask;
	
	DismissListener(ShowTailTask parentTask, TailNotifier notifier) {
		this.parentTask = parentTask;
		this.notifier = notifier;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (notifier != null) {
			notifier.closeTail();
		}
	}
}
