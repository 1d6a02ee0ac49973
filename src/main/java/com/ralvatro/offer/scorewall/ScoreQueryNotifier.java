package com.ralvatro.offer.scorewall;

import android.content.Context;

import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

/**
 * After the SDK's init, queries the points getScore asked for; a failed init fails the query.
 */
class ScoreQueryNotifier implements UpdateScordNotifier {
	final ScoreWallSDK owner;
	private final UpdateScordNotifier notifier;
	private final Context context;

	ScoreQueryNotifier(ScoreWallSDK owner, UpdateScordNotifier notifier, Context context) {
		this.owner = owner;
		this.notifier = notifier;
		this.context = context;
	}

	public void updateScoreSuccess(int type, int code, int value, String msg) {
		// Score 0 is never sent for a query. The request blocks, so it runs on its own thread.
		new Thread(new ScoreRequestTask(owner, notifier, context, true, 0)).start();
	}

	public void updateScoreFailed(int type, int code, String msg) {
		// Type 1 with code 400 is the same failure ScoreRequestTask reports for a query.
		if (notifier != null) {
			notifier.updateScoreFailed(1, 400, "查询失败!");
		}
	}
}
