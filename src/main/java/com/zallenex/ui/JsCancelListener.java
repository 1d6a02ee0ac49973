/*
 * Answers a JavaScript dialog closed without a button, as by the back key, by cancelling the held
 * JsResult so the page is not left waiting.
 */
package com.zallenex.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * The page's confirm dialog was cancelled (back key).
 */
class JsCancelListener implements DialogInterface.OnCancelListener {
	private final AdChromeClient owner;
	private final JsResult result;

	JsCancelListener(AdChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	public void onCancel(DialogInterface dialog) {
		result.cancel();
	}
}
