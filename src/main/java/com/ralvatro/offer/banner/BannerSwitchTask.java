/*
 * Runs on the UI thread to replace the switcher's content with the new ad view, then calls
 * showNext to display it.
 */
package com.ralvatro.offer.banner;

import android.view.View;

import com.ralvatro.offer.sdk.view.BannerView;

class BannerSwitchTask implements Runnable {
	private final BannerView view;
	private final View itemView;

	BannerSwitchTask(BannerView view, View itemView) {
		this.view = view;
		this.itemView = itemView;
	}

	@Override
	public void run() {

		view.removeAllViews();

		// 添加网络广告
		view.addView(itemView);

		view.showNext();
	}
}
