package com.jalvatia.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A download started or ended, or an app was installed: the app wall's page gets the new state.
 */
class DownloadReceiver extends BroadcastReceiver {
	private final MoreGameAd owner;

	DownloadReceiver(MoreGameAd owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every broadcast triggers the same refresh, whatever its action; the intent is not read.
		owner.refreshButton();
	}
}
