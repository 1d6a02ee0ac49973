package com.calnolor.ucard.ui;

import com.jalvatia.v4.update.DataCleaner;
import com.jalvatia.v4.update.MessageFactory;

final class MoreClearTask implements Runnable {
	final MoreClearDialogListener listener;

	MoreClearTask(MoreClearDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Clears the search history, then the member settings, then reports 23 unless the progress was cancelled.
		DataCleaner.clearSearchHistory(listener.activity);
		DataCleaner.clearMemberSettings(listener.activity);
		if (!listener.activity.progressCancelled)
			listener.activity.handler.sendMessage(MessageFactory.obtainMessage(23));
	}
}
