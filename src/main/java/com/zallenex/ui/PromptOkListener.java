package com.zallenex.ui;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

/**
 * OK of the page's prompt dialog: the page gets the typed text.
 */
class PromptOkListener implements DialogInterface.OnClickListener {
	private final AdChromeClient owner;
	private final JsPromptResult result;
	private final EditText edit;

	PromptOkListener(AdChromeClient owner, JsPromptResult result, EditText edit) {
		this.owner = owner;
		this.result = result;
		this.edit = edit;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The page's prompt returns the typed text.
		result.confirm(edit.getText().toString());
	}
}
