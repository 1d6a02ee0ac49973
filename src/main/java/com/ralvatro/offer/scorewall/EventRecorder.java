/*
 * Chains a points spend after the init answer: on success it starts a ScoreRequestTask with query
 * false on a new thread and ignores the init's type, code, value and message; on failure it
 * answers type 2, code 400 itself.
 */
package com.ralvatro.offer.scorewall;

import android.content.Context;

import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

/**
 * After the SDK's init, spends the points consumeScore asked for; a failed init fails the spend.
 */
class EventRecorder implements UpdateScordNotifier {
	final ScoreWallSDK owner;
	private final UpdateScordNotifier notifier;
	private final Context context;
	private final int score;

	EventRecorder(ScoreWallSDK owner, UpdateScordNotifier notifier, Context context, int score) {
		this.owner = owner;
		this.notifier = notifier;
		this.context = context;
		this.score = score;
	}

	public void updateScoreSuccess(int type, int code, int value, String msg) {
		new Thread(new ScoreRequestTask(owner, notifier, context, false, score)).start();
	}

	public void updateScoreFailed(int type, int code, String msg) {
		// A null notifier means the failure is dropped without a word.
		if (notifier != null) {
			notifier.updateScoreFailed(2, 400, "消耗失败!");
		}
	}
}
