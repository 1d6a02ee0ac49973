/*
 * Picks one of the two notifier callbacks by success: success passes type, code, score and
 * message, while failure passes type, code and message and drops score.
 */
package com.ralvatro.offer.sdk;

import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

/**
 * Hands one result to a notifier (posted to the UI thread by its callers).
 */
public class NotifyTask implements Runnable {
	private final UpdateScordNotifier notifier;
	private final int type;
	private final boolean success;
	private final int code;
	private final int score;
	private final String message;

	public NotifyTask(UpdateScordNotifier notifier, int type, boolean success, int code, int score, String message) {
		this.notifier = notifier;
		this.type = type;
		this.success = success;
		this.code = code;
		this.score = score;
		this.message = message;
	}

	/**
	 * notifier must not be null here; the callers shown check it before posting or running the
	 * task.
	 */
	public void run() {
		if (success) {
			notifier.updateScoreSuccess(type, code, score, message);
		} else {
			notifier.updateScoreFailed(type, code, message);
		}
	}
}
