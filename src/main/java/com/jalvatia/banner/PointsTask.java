/*
 * Runs on a worker thread to fetch offer-wall data for PointsAd. It appends the placement
 * parameter to the request URL, sends the ad data to the callback on success, reports errors, and
 * then posts message 10003 to the owner's handler with the raw result and the callback name.
 */
package com.jalvatia.banner;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.jalvatia.ads.AdRequest;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.ResultCallback;
import com.jalvatia.util.PBLog;
import com.jalvatia.v4.http.HttpClient2;

class PointsTask implements Runnable {
	final PointsAd owner;
	final AdRequest request;
	final String placementParam;
	final ResultCallback callback;
	final String callbackName;

	PointsTask(PointsAd owner, AdRequest request, String placementParam, ResultCallback callback, String callbackName) {
		this.owner = owner;
		this.request = request;
		this.placementParam = placementParam;
		this.callback = callback;
		this.callbackName = callbackName;
	}

	@Override
	public void run() {
		String adUrl = request.getUrl() + request.getGetMethodUrl();
		if (!TextUtils.isEmpty(placementParam)) {
			// An empty or null placement parameter adds nothing to the URL.
			adUrl += "&" + placementParam;
		}
		String result = "";
		try {
			result = HttpClient2.getInstance(owner.mActivity).request(String.class, adUrl, "GET", null);
			String adData = owner.parseAdData(result);
			if (!TextUtils.isEmpty(adData)) {
				// The callback runs on this worker thread, not the UI thread.
				callback.onResult(adData);
				owner.mLogUtil.reportDisplayWithPlace(6, adData + "&" + placementParam, owner.pendingPlacement);
			} else {
				int errorCode = owner.parseErrorCode(result);
				String uri = placementParam + "&adtype=6";
				owner.mLogUtil.reportError(errorCode, "", uri);
			}
		} catch (PBException e) {
			PBLog.d(PointsAd.TAG, "offerwall get task failed:" + (TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage()));
			// A network failure replaces the result with a false response carrying err 2001, so
			// the handler message always holds parseable JSON.
			result = "{\"result\":false,\"err\":2001,\"ver\":1}";
			String uri = placementParam + "&adtype=6";
			owner.mLogUtil.reportError(e.getErrorCode(), e.getErrorMsg(), uri);
		}
		// Posted on every path, including success and failure, so the handler always learns which
		// callback name the request belonged to.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("result", result);
		bundle.putString("callback", callbackName);
		
		msg.setData(bundle);
		msg.what = 10003;
		owner.mHandler.sendMessage(msg);
	}
}
