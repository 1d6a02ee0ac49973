/*
 * Runs each banner rotation thread. While it is the newest rotation thread, each round either
 * initializes the SDK when no UUID is known, or shows the next banner if the recorded activity is
 * on top. Then it sleeps for BannerHelper.intervalSeconds. Errors in a round are logged and
 * reported, and the loop goes on.
 */
package com.ralvatro.offer.banner;

import android.content.Context;

import com.ralvatro.offer.sdk.YjfSDK;
import com.ralvatro.offer.sdk.util.DeviceUtil;
import com.ralvatro.offer.sdk.util.LogUtil;
import com.ralvatro.offer.sdk.view.BannerView;

class BannerLoopTask implements Runnable {

	private final Context context;

	private final BannerView view;

	private final int index;

	BannerLoopTask(Context context, BannerView view, int index) {
		this.context = context;
		this.view = view;
		this.index = index;
	}

	@Override
	public void run() {

		// 只有最新启动的线程继续轮播
		while (Thread.currentThread().getName().equals(String.valueOf(BannerHelper.threadSerial-1) + "BannerInst")) {
			try {

				// 检查UUID
				if (DeviceUtil.getUuid(context) == null || DeviceUtil.getUuid(context).equals("")) {
					try {
						// The initialization reports back to BannerScoreListener, which shows a
						// banner on success.
						YjfSDK.getInstance(context, new BannerScoreListener(this, context, view, index))
						.initInstance("", "", "", "");
					} catch (Exception e) {
						if(BannerHelper.scoreNotifier != null){
							BannerHelper.scoreNotifier.updateScoreFailed(4, 0, "获取图片失败!");
						}
						LogUtil.error("[ERR]", e.getLocalizedMessage(), e);
					}
				} else {
					// 检查顶层CMD
					if (BannerHelper.isTopActivityMatched(context)) {
						BannerHelper.showNextBanner(context, view, index);
					}
				}

				if (BannerHelper.intervalSeconds <= 0) {
					// A zero or negative interval falls back to 5 seconds, i.e. a 5000 ms sleep.
					BannerHelper.intervalSeconds = 5;
				}
				// 按配置的间隔休眠
				Thread.sleep(BannerHelper.intervalSeconds * 1000);
			} catch (Exception e) { 
				LogUtil.error("[ERR]", "showBanner: " + e);
				if(BannerHelper.scoreNotifier != null){
					BannerHelper.scoreNotifier.updateScoreFailed(4, 0, "获取图片失败!");
				}
			}
		}
		
	}
}
