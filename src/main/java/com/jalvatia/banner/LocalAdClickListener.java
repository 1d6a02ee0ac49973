package com.jalvatia.banner;

import android.view.View;

import com.jalvatia.util.SystemUtils;

/**
 * A local ad opens its app when installed, else its URL is the ad's click.
 */
class LocalAdClickListener implements View.OnClickListener {
	private final FloatView owner;

	LocalAdClickListener(FloatView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// A launch intent exists only for an installed package that has a launcher entry.
		// Otherwise the stored URL is posted as a click. With neither, nothing happens.
		if (owner.localPackage != null
				&& owner.activity.getPackageManager().getLaunchIntentForPackage(owner.localPackage) != null) {
			SystemUtils.launchApp(owner.activity, owner.localPackage);
		} else if (owner.localUrl != null) {
			owner.handler.obtainMessage(FloatView.MSG_CLICK, owner.localUrl).sendToTarget();
		}
	}
}
