package com.calnolor.ucard.ui;

final class MoreClearTask implements Runnable {
	final MoreClearDialogListener listener;

	MoreClearTask(MoreClearDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Runs c.b before c.a, then reports 23 unless the progress was cancelled.
		com.jalvatia.v4.as.c.b(listener.activity);
		com.jalvatia.v4.as.c.a(listener.activity);
		if (!listener.activity.progressCancelled)
			listener.activity.handler.sendMessage(com.jalvatia.v4.as.g.a(23));
	}
}
