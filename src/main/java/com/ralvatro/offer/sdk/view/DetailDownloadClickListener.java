package com.ralvatro.offer.sdk.view;

import android.os.Handler;
import android.view.View;

import com.ralvatro.offer.sdk.service.DownloadManager;

/**
 * The detail page's button: downloads the ad's app, or opens it when installed.
 */
class DetailDownloadClickListener implements View.OnClickListener {
	private final DetailActivity owner;

	DetailDownloadClickListener(DetailActivity owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// Passing null clears the shared manager's handler, so no end message is sent until a
		// caller sets one again.
		DownloadManager.getInstance(owner, (Handler) null).download(owner, owner.wallInfo);
	}
}
