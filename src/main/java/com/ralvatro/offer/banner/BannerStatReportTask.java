/*
 * Sends one stat report for the ad that showNextBanner has just displayed, on its own thread so
 * the rotation loop does not wait for it.
 */
package com.ralvatro.offer.banner;

import android.content.Context;

import com.ralvatro.offer.sdk.service.StatReporter;
import com.ralvatro.offer.sdk.widget.WallInfo;

class BannerStatReportTask implements Runnable {

	private final Context context;
	private final WallInfo info;

	BannerStatReportTask(Context context, WallInfo affectInfo) {
		this.context = context;
		this.info = affectInfo;
	}

	@Override
	public void run() {
		StatReporter.report(context, 6, info.id.intValue(), info.page_type, info.bannerTag, info.id + "");
	}
}
