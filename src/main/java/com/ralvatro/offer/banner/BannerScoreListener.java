/*
 * Receives the result of the SDK initialization started by BannerLoopTask. On success it shows a
 * banner right away if the recorded activity is on top; on failure it forwards a fixed failure to
 * BannerHelper.scoreNotifier.
 */
package com.ralvatro.offer.banner;

import android.content.Context;

import com.ralvatro.offer.sdk.view.BannerView;
import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

class BannerScoreListener implements UpdateScordNotifier {
	final BannerLoopTask loopTask;
	private final Context context;
	private final BannerView view;
	private final int index;

	BannerScoreListener(BannerLoopTask bannerLoopTask, Context context, BannerView view, int index) {
		loopTask = bannerLoopTask;
		this.context = context;
		this.view = view;
		this.index = index;
	}

	@Override
	public void updateScoreFailed(int type, int code, String message) {
		if (BannerHelper.scoreNotifier != null) {
			// The incoming type, code and message are replaced by fixed values.
			BannerHelper.scoreNotifier.updateScoreFailed(4, 0, "获取图片失败!");
		}
	}

	@Override
	public void updateScoreSuccess(int type, int code, int score, String message) {
		// 检查顶层CMD
		if (BannerHelper.isTopActivityMatched(context)) {
			BannerHelper.showNextBanner(context, view, index);
		}
	}
}
