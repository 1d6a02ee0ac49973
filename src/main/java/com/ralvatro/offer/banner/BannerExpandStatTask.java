/*
 * Sends one stat report for an ad when BannerAdClickListener expands its overlay, on the
 * background thread that runs this task.
 */
package com.ralvatro.offer.banner;

import android.content.Context;

import com.ralvatro.offer.sdk.service.StatReporter;
import com.ralvatro.offer.sdk.widget.WallInfo;

class BannerExpandStatTask implements Runnable {
	final BannerAdClickListener listener;
	private final Context context;
	private final WallInfo info;

	BannerExpandStatTask(BannerAdClickListener bannerAdClickListener, Context context, WallInfo info) {
		listener = bannerAdClickListener;
		this.context = context;
		this.info = info;
	}

	@Override
	public void run() {
		// info.id is unboxed here, so it must be non-null, which the listener checks before
		// starting this task.
		StatReporter.report(context, 4, info.id.intValue(), info.page_type, info.bannerTag, info.id + "");
	}
}
