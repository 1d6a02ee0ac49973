/*
 * Runs the member login off the UI thread and reports the outcome to the activity's messageHandler
 * as message 1 (success) or 2 (failure).
 */
package com.calnolor.ucard.ui;

import android.os.Message;

import com.jalvatia.v4.network.ResultResponse;
import com.jalvatia.v4.update.MessageFactory;

/**
 * 会员登录；成功发 1 (obj 为登录后打开的界面)，失败发 2 (obj 为错误提示)
 */
final class LoginTask implements Runnable {
	final CommonActivity activity;
	private final Class<?> target;

	LoginTask(CommonActivity activity, Class<?> target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public final void run() {
		try {
			ResultResponse response = activity.appContext.login(activity, activity.params);
			// A response with finished set counts as a failure here: it goes out as message 2
			// carrying the response, and no success message follows.
			if (response.finished) {
				activity.messageHandler.sendMessage(MessageFactory.obtainMessage(2, response));
				return;
			}
		} catch (Exception e) {
			// Any exception during login also ends as message 2, with the error text built from
			// the exception and the fallback text.
			activity.messageHandler.sendMessage(MessageFactory.obtainErrorMessage(2, e, "登录失败!"));
			return;
		}
		// If the user cancelled the progress dialog meanwhile, success is dropped and no screen
		// opens.
		if (!activity.progressCancelled) {
			activity.messageHandler.sendMessage(Message.obtain(activity.messageHandler, 1, target));
		}
	}
}
