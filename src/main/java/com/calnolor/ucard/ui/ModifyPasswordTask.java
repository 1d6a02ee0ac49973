package com.calnolor.ucard.ui;

final class ModifyPasswordTask implements Runnable {
	final ModifyPasswordActivity activity;

	private final String oldPassword;
	private final String newPassword;

	ModifyPasswordTask(ModifyPasswordActivity activity, String oldPassword,
			String newPassword) {
		this.activity = activity;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public final void run() {
		com.jalvatia.v4.an.k response = null;
		try {
			// mode chooses which password is changed; AccountManageActivity passes "itr" 0 or 1.
			response = activity.appContext.a(activity,
					activity.mode, oldPassword, newPassword);
			// When a() is true, the response goes to the handler under 2.
			if (response.a()) {
				activity.handler.sendMessage(com.jalvatia.v4.as.g.a(2,
						response));
				return;
			}
		} catch (Exception e) {
			// Exceptions are reported under 2 with fixed text only.
			activity.handler.sendMessage(com.jalvatia.v4.as.g.a(2,
					"密码更换失败!"));
			return;
		}

		if (!activity.progressCancelled)
			activity.handler.sendMessage(com.jalvatia.v4.as.g.a(1,
					response));
	}
}
