/*
 * Handles taps on an image banner's background by branching on the ad's ad_type. One type opens
 * DetailActivity with the WallInfo as a parcelable extra, another stores the ad in
 * SdkConfig.currentWallInfo and opens WebActivity, and a third starts or restarts its download
 * through DownloadManager. Any other type toggles an overlay built from the static maskView and
 * actionButton that BannerHelper.createImageBanner made for the same layout, with the background
 * kept at child index 0. Expanding the overlay also reports the expansion on a background thread
 * through BannerExpandStatTask.
 */
package com.ralvatro.offer.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.ralvatro.offer.cache.AppCache;
import com.ralvatro.offer.sdk.SdkConfig;
import com.ralvatro.offer.sdk.service.DownloadManager;
import com.ralvatro.offer.sdk.util.DeviceUtil;
import com.ralvatro.offer.sdk.view.DetailActivity;
import com.ralvatro.offer.sdk.view.WebActivity;
import com.ralvatro.offer.sdk.widget.WallInfo;

class BannerAdClickListener implements View.OnClickListener {

	private final WallInfo info;

	private final Context context;

	/**
	 * The RelativeLayout built by createImageBanner: child 0 is the background, and while the
	 * overlay is shown children 1 and 2 are the mask and the action button.
	 */
	private final RelativeLayout layout;

	BannerAdClickListener(WallInfo info, Context context, RelativeLayout layout) {
		this.info = info;
		this.context = context;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// Without an id nothing happens; the id is used as the download record key and is unboxed
		// by the stat task.
		if (info != null && info.id != null) {
			// 详情点击
			if (info.ad_type == 0) {
				// 记录对象
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("wallInfo", info);
				bundle.putInt("adType", 4);
				intent.putExtras(bundle);
				intent.setClass(context, DetailActivity.class);
				context.startActivity(intent);
			}// 链接点击
			else if (info.ad_type == 1) {

				// The ad is handed over through the static SdkConfig.currentWallInfo, not through
				// intent extras.
				SdkConfig.currentWallInfo = info;
				Intent intent = new Intent();
				intent.setClass(context, WebActivity.class);
				context.startActivity(intent);
			}
			// 下载点击
			else if (info.ad_type == 3) {
				// 重复下载的逻辑
				if (info.state == 2) {
					// State 2 is reset to 0 and its cached download record dropped, so the check
					// below starts the download again.
					info.state = 0;
					// 清除记录
					AppCache.downloadRecords.remove(String.valueOf(info.id));
				}
				// 初始和安装状态
				if (info.state == 0 || info.state == 3) {
					DownloadManager.getInstance(context, (Handler) null).download(context, info);
				}
			} else {
				// The action button's visibility tells whether the overlay is currently expanded.
				switch (BannerHelper.actionButton.getVisibility()) {
					case View.VISIBLE: {
						if (layout != null) {
							// Index 2 is removed before index 1 so the first removal does not
							// shift the other view down.
							layout.removeViewAt(2);
							layout.removeViewAt(1);
						}

						BannerHelper.actionButton.setVisibility(View.GONE);
					}
						break;
					default:
						// 删除背景图之外的所有子视图
						if (layout != null) {
							// Keeps only the background at index 0, then puts the mask and button
							// back at 1 and 2, where the collapse branch above expects them.
							while (layout.getChildCount() > 1) {
								layout.removeViewAt(1);
							}
							layout.addView(BannerHelper.maskView, 1);
							layout.addView(BannerHelper.actionButton, 2);
						}

						// 4.1.2不使用动画效果
						if (DeviceUtil.getSystemInfo() == null || !DeviceUtil.getSystemInfo().contains("Android4.1.2")) {
							// 添加简单的动画效果
							TranslateAnimation tAnimation = new TranslateAnimation(500, 0, 0, 0);
							tAnimation.setDuration(200); // 动画持续的时间
							tAnimation.setFillAfter(true); // 保持结束位置

							BannerHelper.actionButton.startAnimation(tAnimation);
						}
						BannerHelper.actionButton.setVisibility(View.VISIBLE);

						// 上报展开数据
						new Thread(new BannerExpandStatTask(this, context, info)).start();
						break;
				}
			}

		}
	}
}
