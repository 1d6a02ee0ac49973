package com.zallenex.ui;

import android.os.Handler;
import android.os.Message;

/**
 * The ad window's handler: MSG_DISMISS closes the window, when there is one.
 */
class UiHandler extends Handler {
	static final int MSG_DISMISS = 1;

	@Override
	public void handleMessage(Message msg) {
		// Nothing to close until a window and its page exist.
		if (msg.what == MSG_DISMISS && AdWindow.webView != null && AdWindow.context != null) {
			AdWindow.getInstance(AdWindow.context).dismissWindows();
		}
	}
}
