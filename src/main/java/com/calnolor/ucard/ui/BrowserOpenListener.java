/*
 * Dialog button that hands the scanned text to the system as a view intent, so whichever installed
 * app handles that URI opens it.
 */
package com.calnolor.ucard.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 前往浏览器: opens the scanned text in the browser.
 */
final class BrowserOpenListener implements DialogInterface.OnClickListener {
	final CaptureActivity activity;
	private final String url;

	BrowserOpenListener(CaptureActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// With no app to handle the intent, startActivity throws ActivityNotFoundException, and
		// the toast names the text that could not be opened instead of crashing.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "无法打开: " + url, Toast.LENGTH_SHORT).show();
		}
	}
}
