/*
 * Runnable that InactivityTimer posts with a delay and removes on each scan. Running it finishes
 * the activity.
 */
package com.jalvatia.v4.decoding;

import android.app.Activity;

/**
 * Finishes the idle scanner.
 */
final class InactivityFinishTask implements Runnable {
	private final Activity activity;

	InactivityFinishTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
