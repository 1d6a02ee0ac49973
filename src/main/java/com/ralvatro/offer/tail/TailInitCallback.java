/*
 * Continues TailSDK.loadTailData after the SDK init call. On success it starts the preload with
 * the stored show mode; on failure it reports a preload failure to the notifier, if one is set.
 */
package com.ralvatro.offer.tail;

import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

class TailInitCallback implements UpdateScordNotifier {

	final TailSDK sdk;
	private final int requestCode;
	
	TailInitCallback(TailSDK sdk, int requestCode) {
		this.sdk = sdk;
		this.requestCode = requestCode;
	}

	@Override
	public void updateScoreFailed(int resultCode, int errorCode, String data) {
		// mTailNotifier may be null here.
		if (sdk.mTailNotifier != null) {
			sdk.mTailNotifier.getTailData(1, "初始化接口调用失败，开屏数据预加载失败");
		}
	}

	@Override
	public void updateScoreSuccess(int resultCode, int score, int errorCode, String data) {
		TailAdHelper.preloadTail(sdk.mContext, requestCode, sdk.mTailNotifier);
	}
}
