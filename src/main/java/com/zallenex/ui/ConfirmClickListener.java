/*
 * A dialog-button click that confirms the held JsResult, so the page's waiting confirm() gets
 * true; each instance answers one dialog.
 */
package com.zallenex.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OK of the page's confirm dialog.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final AdChromeClient owner;
	private final JsResult result;

	ConfirmClickListener(AdChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
