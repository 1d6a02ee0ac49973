/*
 * Background task that changes the password through appContext.modifyPassword, using the
 * activity's mode and the two passwords given at construction. It then reports code 1 or 2 to the
 * handler.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.network.Response;
import com.jalvatia.v4.update.MessageFactory;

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
		Response response = null;
		try {
			response = activity.appContext.modifyPassword(activity,
					activity.mode, oldPassword, newPassword);
			// When isFailed() is true, the response goes to the handler under 2.
			if (response.isFailed()) {
				activity.handler.sendMessage(MessageFactory.obtainMessage(2,
						response));
				return;
			}
		} catch (Exception e) {
			// On an exception obj is a fixed String rather than the exception, and the handler
			// turns it into text with toString.
			activity.handler.sendMessage(MessageFactory.obtainMessage(2,
					"密码更换失败!"));
			return;
		}

		// Success also carries the response in obj, though the handler's case 1 does not read it.
		if (!activity.progressCancelled)
			activity.handler.sendMessage(MessageFactory.obtainMessage(1,
					response));
	}
}
