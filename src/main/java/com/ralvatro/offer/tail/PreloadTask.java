/*
 * Background job started by TailAdHelper.preloadTail. It fetches ads, picks one to show, loads its
 * image and records the outcome in TailAdHelper's static state, which showTail reads later. On
 * success showState is 1, and canPreload stays false until the ad is shown. On failure showState
 * is 2 and canPreload goes back to true.
 */
package com.ralvatro.offer.tail;

import android.content.Context;

import com.ralvatro.offer.sdk.util.ImageLoader;
import com.ralvatro.offer.sdk.widget.TailNotifier;
import com.ralvatro.offer.sdk.widget.WallInfo;

import java.util.List;

class PreloadTask implements Runnable {
	private final int showMode;
	private final Context context;
	private final TailNotifier tailNotifier;
	
	PreloadTask(final int showMode, final Context context, final TailNotifier tailNotifier) {
		this.showMode = showMode;
		this.context = context;
		this.tailNotifier = tailNotifier;
	}

	@Override
	public void run() {
		// Marks the result unknown, so a showTail call made during the fetch reports that loading
		// is in progress.
		TailAdHelper.showState = 0;
		int imageType = TailAdHelper.getShowMode(showMode);
		List list = TailAdHelper.loadWallInfos(context, -1, 8, imageType);
		
		// Picks the first ad whose app is not installed and loads its image; if all are installed,
		// showState becomes 2.
		if (list != null && list.size() > 0) {
			int spotIndex = -1;
			for (int i = 0; i < list.size(); i++) {
				// 取第一个未安装的广告
				if (((WallInfo) list.get(i)).state != 3) {
					spotIndex = i;
					TailAdHelper.tailInfo = (WallInfo) list.get(spotIndex);
					// The stream is kept for buildTailView, which showTail calls to draw this ad.
					TailAdHelper.imageStream = ImageLoader.loadImageStream(context, TailAdHelper.tailInfo.adimage_url);
					TailAdHelper.showState = 1;
					break;
				}
			}
			// spotIndex stays -1 only when every returned ad is in state 3.
			if (TailAdHelper.tailInfo == null || spotIndex == -1) {
				TailAdHelper.showState = 2;
				TailAdHelper.canPreload = true;
			}
			if (tailNotifier != null) {
				if (TailAdHelper.tailInfo != null && spotIndex != -1) {
					tailNotifier.getTailData(0, "开屏预加载成功!");
				} else {
					// The failure path re-enables preload and marks showState as failed.
					tailNotifier.getTailData(1, "开屏预加载失败!");
				}
			}
		} else {
			TailAdHelper.showState = 2;
			TailAdHelper.canPreload = true;
			if (tailNotifier != null) {
				tailNotifier.getTailData(1, "开屏预加载失败!");
			}
		}
	}
}
