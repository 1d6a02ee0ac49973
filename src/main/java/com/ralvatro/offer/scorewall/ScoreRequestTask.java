/*
 * Builds the sid/uuid form body from the saved preferences, adds score only for a spend, and sends
 * it with ServerHttpClient.fetchData, blocking the calling thread. The reply becomes one
 * NotifyTask, which is then posted to the main looper.
 */
package com.ralvatro.offer.scorewall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvatia.v4.config.ServerConfig;
import com.ralvatro.offer.sdk.NotifyTask;
import com.ralvatro.offer.sdk.http.ServerHttpClient;
import com.ralvatro.offer.sdk.util.DeviceUtil;
import com.ralvatro.offer.sdk.util.LogUtil;
import com.ralvatro.offer.sdk.util.Util;
import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

import org.json.JSONObject;

/**
 * Queries the device's points (type 1, EScore_Service/score/query.do) or spends some (type 2,
 * EScore_Service/score/consume.do) and tells the notifier, on the UI thread, the points left or
 * the server's refusal.
 */
class ScoreRequestTask implements Runnable {
	final ScoreWallSDK owner;
	private final UpdateScordNotifier notifier;
	private final Context context;
	private final boolean query;
	private final int score;

	ScoreRequestTask(ScoreWallSDK owner, UpdateScordNotifier notifier, Context context, boolean query, int score) {
		this.owner = owner;
		this.notifier = notifier;
		this.context = context;
		this.query = query;
		this.score = score;
	}

	public void run() {
		int type = query ? 1 : 2;
		String params = "sid=" + DeviceUtil.getSid(context) + "&uuid=" + DeviceUtil.getUuid(context);
		byte[] reply = ServerHttpClient.fetchData(context, ServerConfig.getBaseUrl(context)
				+ (query ? "EScore_Service/score/query.do" : "EScore_Service/score/consume.do"),
				query ? params : params + "&score=" + score);
		// This failure answer stands when the reply is null, is not JSON, or lacks data or status;
		// the catch below leaves it untouched.
		NotifyTask answer = new NotifyTask(notifier, type, false, 400, 0, query ? "查询失败!" : "消耗失败!");
		try {
			JSONObject json = reply == null ? null : Util.Bytes2Json(reply);
			if (json != null) {
				JSONObject data = json.getJSONObject("data");
				// Example: {"status":"OK","data":{"score":30}} gives success with value 30 and
				// message "" from optString; any other status gives failure with data.code, or 400
				// when absent.
				if ("ok".equalsIgnoreCase(json.getString("status"))) {
					answer = new NotifyTask(notifier, type, true, 0, data.getInt("score"), data.optString("message"));
				} else {
					answer = new NotifyTask(notifier, type, false, data.optInt("code", 400), 0, data.optString("message"));
				}
			}
		} catch (Exception e) {
			LogUtil.error("[SDK]", "score: " + e);
		}
		// The Handler is bound to the main looper explicitly, so this worker thread needs no
		// Looper of its own.
		if (notifier != null) {
			new Handler(Looper.getMainLooper()).post(answer);
		}
	}
}
