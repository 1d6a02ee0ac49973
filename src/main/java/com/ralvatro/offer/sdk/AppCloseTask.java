/*
 * Sends a single close report with the saved sid and uuid and does not read its result; run blocks
 * on the network, so YjfSDK.recordAppClose starts it on a new thread.
 */
package com.ralvatro.offer.sdk;

import android.content.Context;

import com.jalvatia.v4.config.ServerConfig;
import com.ralvatro.offer.sdk.http.ServerHttpClient;
import com.ralvatro.offer.sdk.util.DeviceUtil;

/**
 * Reports the close of the app's offer screen ({base}EScore_Service/visit/close.do).
 */
class AppCloseTask implements Runnable {
	private final Context context;

	AppCloseTask(Context context) {
		this.context = context;
	}

	public void run() {
		ServerHttpClient.postStatistics(context, ServerConfig.getBaseUrl(context) + "EScore_Service/visit/close.do",
				"sid=" + DeviceUtil.getSid(context) + "&uuid=" + DeviceUtil.getUuid(context));
	}
}
