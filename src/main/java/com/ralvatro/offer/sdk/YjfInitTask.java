/*
 * Runs the device registration and blocks the calling thread. It posts sid and uuid, which are
 * empty before any init has succeeded, to init.do. On status ok it stores uuid, sid, scoreUrl and
 * plaqueShow from data, which DeviceUtil then reads for later requests.
 */
package com.ralvatro.offer.sdk;

import android.content.Context;
import android.os.Handler;

import com.jalvatia.v4.config.ServerConfig;
import com.ralvatro.offer.sdk.http.ServerHttpClient;
import com.ralvatro.offer.sdk.util.DeviceUtil;
import com.ralvatro.offer.sdk.util.LogUtil;
import com.ralvatro.offer.sdk.util.Util;
import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

import org.json.JSONObject;

/**
 * Registers the device ({base}EScore_Service/visit/init.do), keeps what the server gives, and
 * answers the notifier (type 0) through the handler, or directly without one.
 */
class YjfInitTask implements Runnable {
	private final Context context;
	private final UpdateScordNotifier notifier;
	private final Handler handler;

	YjfInitTask(Context context, UpdateScordNotifier notifier, Handler handler) {
		this.context = context;
		this.notifier = notifier;
		this.handler = handler;
	}

	public void run() {
		boolean ok = false;
		String message = "初始化失败!";
		byte[] reply = ServerHttpClient.fetchData(context,
				ServerConfig.getBaseUrl(context) + "EScore_Service/visit/init.do",
				"sid=" + DeviceUtil.getSid(context) + "&uuid=" + DeviceUtil.getUuid(context));
		try {
			JSONObject json = reply == null ? null : Util.Bytes2Json(reply);
			// A missing field in data throws before commit and before ok is set, so nothing
			// partial is saved and the answer stays a failure.
			if (json != null && "ok".equalsIgnoreCase(json.getString("status"))) {
				JSONObject data = json.getJSONObject("data");
				context.getSharedPreferences(SdkConfig.PREFS, Context.MODE_PRIVATE).edit()
						.putString("uuid", data.getString("uuid")).putString("sid", data.getString("sid"))
						.putString("scoreUrl", data.getString("scoreUrl"))
						.putString("plaqueShow", data.getString("plaqueShow")).commit();
				ok = true;
				message = "初始化成功!";
			} else if (json != null) {
				// A refused init keeps the server's data.message, or the default text when it has
				// none; a missing data object throws and also keeps the default.
				message = json.getJSONObject("data").optString("message", message);
			}
		} catch (Exception e) {
			LogUtil.error("[SDK]", "init: " + e);
		}
		if (notifier != null) {
			Runnable answer = new NotifyTask(notifier, 0, ok, ok ? 0 : 400, 0, message);
			// With a handler, the answer runs on that handler's thread, which is the UI thread
			// when YjfSDK made it; without one, it runs on this thread.
			if (handler != null) {
				handler.post(answer);
			} else {
				answer.run();
			}
		}
	}
}
