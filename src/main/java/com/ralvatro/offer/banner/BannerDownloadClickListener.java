/*
 * Starts or restarts the ad's download through DownloadManager when the action button of an image
 * banner is tapped, using the same state check as the download branch of BannerAdClickListener.
 */
package com.ralvatro.offer.banner;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.ralvatro.offer.cache.AppCache;
import com.ralvatro.offer.sdk.service.DownloadManager;
import com.ralvatro.offer.sdk.widget.WallInfo;

/**
 * 广告banner下载按钮监听器,负责广告安装包的下载逻辑控制
 */
class BannerDownloadClickListener implements View.OnClickListener {

	private final WallInfo info;

	private final Context context;

	BannerDownloadClickListener(WallInfo info, Context context) {
		this.info = info;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// 重复下载的逻辑
		if (info.state == 2) {
			// Resets state 2 to 0 and removes its download record, keyed by the id as a string, so
			// the check below starts the download again.
			info.state = 0;
			// 清除记录
			AppCache.downloadRecords.remove(String.valueOf(info.id));
		}
		// 初始和安装状态
		if (info.state == 0 || info.state == 3) {
			DownloadManager.getInstance(context, (Handler) null).download(context, info);
		}
	}
}
