package com.jalvatia.banner;

import com.jalvatia.ads.AdRequest;
import com.jalvatia.exception.PBException;
import com.jalvatia.response.ResponseInfo;
import com.jalvatia.v4.http.HttpClient2;

/**
 * Fetches an ad's reply on a worker thread, downloads its pre-downloaded pictures, and hands the
 * reply (or the failure) to the ad's handler.
 */
class AdLoadTask implements Runnable {
	private final BaseAd owner;
	private final AdRequest request;

	AdLoadTask(BaseAd owner, AdRequest request) {
		this.owner = owner;
		this.request = request;
	}

	public void run() {
		try {
			String text = HttpClient2.getInstance(owner.getContext()).request(String.class,
					request.getUrl() + request.getGetMethodUrl(), "GET", null);
			ResponseInfo info = ResponseInfo.parse(text);
			if (owner.mClient != null) {
				// Pictures are fetched before the reply is posted, so they are on disk when the
				// page loads.
				owner.mClient.preDownload(info.getPreDownloads());
			}
			// Posting through mHandler delivers the reply on the handler's thread, the UI thread.
			owner.mHandler.obtainMessage(AdHandler.MSG_LOADED, info).sendToTarget();
		} catch (PBException e) {
			owner.mHandler.obtainMessage(AdHandler.MSG_FAILED, e).sendToTarget();
		}
	}
}
