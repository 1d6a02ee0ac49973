/*
 * A dialog-button click that cancels the held JsResult, so the page's waiting confirm() gets false
 * or its prompt() gets null.
 */
package com.zallenex.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancel of the page's confirm or prompt dialog.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	private final AdChromeClient owner;
	private final JsResult result;

	CancelClickListener(AdChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
