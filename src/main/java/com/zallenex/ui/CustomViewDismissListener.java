package com.zallenex.ui;

import android.content.DialogInterface;

/**
 * The full-screen video's dialog closed: the page is told, and the ad window shows again.
 */
class CustomViewDismissListener implements DialogInterface.OnDismissListener {
	private final AdChromeClient owner;

	CustomViewDismissListener(AdChromeClient owner) {
		this.owner = owner;
	}

	public void onDismiss(DialogInterface dialog) {
		// Null when no custom view was handed over.
		if (owner.customViewCallback != null) {
			owner.customViewCallback.onCustomViewHidden();
		}
		// The ad window shows again whether or not the page was told.
		owner.adWindow.refreshAdView();
	}
}
