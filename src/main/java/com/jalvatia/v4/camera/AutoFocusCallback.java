package com.jalvatia.v4.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Tells the handler set last, 1.5 s after a focus ends, so that it asks for focus again.
 */
final class AutoFocusCallback implements Camera.AutoFocusCallback {
	/**
	 * Sets how often focus repeats: each focus end asks again 1.5 s later, as long as a handler is
	 * set.
	 */
	private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

	private Handler autoFocusHandler;
	private int autoFocusMessage;

	void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
		this.autoFocusHandler = autoFocusHandler;
		this.autoFocusMessage = autoFocusMessage;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (autoFocusHandler != null) {
			Message message = autoFocusHandler.obtainMessage(autoFocusMessage, Boolean.valueOf(success));
			autoFocusHandler.sendMessageDelayed(message, AUTOFOCUS_INTERVAL_MS);
			// Cleared after one message, so each requestAutoFocus brings at most one reply. With
			// no handler set, the focus result is dropped.
			autoFocusHandler = null;
		}
	}
}
