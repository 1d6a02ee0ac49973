package com.calnolor.ucard.ui;

final class MemberJPointUserInfoTask implements Runnable {
	final MemberJPointRechargeActivity activity;
	private final com.jalvatia.v4.ar.f request;

	MemberJPointUserInfoTask(MemberJPointRechargeActivity activity, com.jalvatia.v4.ar.f request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public final void run() {
		try {
			// Overwrites the activity's shared dataProvider, which the login thread also writes.
			activity.dataProvider = activity.appContext.e(activity, request);
			if (activity.dataProvider.a) {
				activity.timerHandler.sendMessage(com.jalvatia.v4.as.g.a(20,
						activity.dataProvider));
				return;
			}
		} catch (Exception e) {
			// After an exception there is no return, so code 19 can still be sent below.
			activity.timerHandler.sendMessage(com.jalvatia.v4.as.g.a(20, e,
					"获取用户信息失败!"));
		}

		if (!activity.progressCancelled)
			activity.timerHandler.sendEmptyMessage(19);
	}
}
