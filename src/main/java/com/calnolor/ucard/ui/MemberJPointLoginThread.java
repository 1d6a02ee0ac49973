package com.calnolor.ucard.ui;

final class MemberJPointLoginThread extends Thread {
	final MemberJPointRechargeActivity activity;

	MemberJPointLoginThread(MemberJPointRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// Stores the result in dataProvider, which the handler reads for code 3.
			activity.dataProvider = activity.appContext.c(activity, activity.params);
			if (activity.dataProvider.a) {
				activity.timerHandler.sendMessage(com.jalvatia.v4.as.g.a(4,
						activity.dataProvider));
				return;
			}
		} catch (Exception e) {
			// The exception is not passed along; only the fixed text is sent under 4.
			activity.timerHandler.sendMessage(com.jalvatia.v4.as.g.a(4, "登录失败!"));
		}

		// Sends code 3 via g.b; if an exception occurred, the dataProvider from any earlier call
		// is used.
		if (!activity.progressCancelled)
			activity.timerHandler.sendMessage(com.jalvatia.v4.as.g.b(3,
					activity.dataProvider));
	}
}
