package com.calnolor.ucard.ui;

final class MemberInfoChangeTask implements Runnable {
	final MemberInfoChangeActivity activity;

	MemberInfoChangeTask(MemberInfoChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		com.jalvatia.v4.an.k response = null;
		try {
			// Sends the name, address and phone fields held on the activity.
			response = activity.appContext.a(activity,
					activity.nameText, activity.addressText,
					activity.phoneText);
			// When a() is true, the response is reported under 1048594, the same code used for the
			// exception path.
			if (response.a()) {
				activity.handler.sendMessage(com.jalvatia.v4.as.g.a(
						1048594
						, response));
				return;
			}
		} catch (Exception e) {
			activity.handler
					.sendMessage(com.jalvatia.v4.as.g.a(1048594, e,
							"信息修改失败"));
			return;
		}
		// Success is posted only if the progress dialog was not cancelled.
		if (!activity.progressCancelled)
			activity.handler.sendEmptyMessage(1048593);
	}
}
