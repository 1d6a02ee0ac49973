/*
 * Drives the splash countdown. Each message lowers TailAdHelper.countdownSeconds by one, updates
 * the label and reschedules itself; at zero it dismisses the dialog if one exists.
 */
package com.ralvatro.offer.tail;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		--TailAdHelper.countdownSeconds;
		if (TailAdHelper.countdownSeconds > 0) {
			((Activity) TailAdHelper.appContext).runOnUiThread(new CountdownTextUpdater(this));
			TailAdHelper.startCountdown();
		} else {
			if (TailAdHelper.dialog != null) {
				TailAdHelper.dialog.dismiss();
			}
		}
	}
}
