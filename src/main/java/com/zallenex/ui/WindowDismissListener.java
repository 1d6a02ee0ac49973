package com.zallenex.ui;

import android.widget.PopupWindow;

/**
 * The ad window closed: its page stops loading.
 */
class WindowDismissListener implements PopupWindow.OnDismissListener {
	private final AdWindow owner;

	WindowDismissListener(AdWindow owner) {
		this.owner = owner;
	}

	public void onDismiss() {
		// No page yet, nothing to stop.
		if (AdWindow.webView != null) {
			AdWindow.webView.stopLoading();
		}
	}
}
