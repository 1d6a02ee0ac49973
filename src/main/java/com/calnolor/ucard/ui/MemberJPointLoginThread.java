/*
 * Thread that logs the member in with the activity's params and stores the result in dataProvider.
 * It then posts code 3 on success or code 4 on failure to timerHandler.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.update.MessageFactory;

final class MemberJPointLoginThread extends Thread {
	final MemberJPointRechargeActivity activity;

	MemberJPointLoginThread(MemberJPointRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			activity.dataProvider = activity.appContext.login(activity, activity.params);
			// A set finished flag on the returned provider counts as a failed login, and the
			// provider itself goes out under code 4.
			if (activity.dataProvider.finished) {
				activity.timerHandler.sendMessage(MessageFactory.obtainMessage(4,
						activity.dataProvider));
				return;
			}
		} catch (Exception e) {
			// Here message.obj is a plain String, which the handler shows through toString.
			activity.timerHandler.sendMessage(MessageFactory.obtainMessage(4, "登录失败!"));
			return;
		}

		// Sends code 3 via obtainMessage2 only after a successful login.
		if (!activity.progressCancelled)
			activity.timerHandler.sendMessage(MessageFactory.obtainMessage2(3,
					activity.dataProvider));
	}
}
