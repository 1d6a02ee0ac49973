/*
 * Background task that sends the edited name, address and phone through
 * appContext.modifyMemberInfo and posts the outcome to MemberInfoChangeHandler.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.network.Response;
import com.jalvatia.v4.update.MessageFactory;

final class MemberInfoChangeTask implements Runnable {
	final MemberInfoChangeActivity activity;

	MemberInfoChangeTask(MemberInfoChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Response response = null;
		try {
			// The three texts are read from the activity fields as they stand when the task runs.
			response = activity.appContext.modifyMemberInfo(activity,
					activity.nameText, activity.addressText,
					activity.phoneText);
			// When isFailed() is true, the response is reported under 1048594, the same code used for the
			// exception path.
			if (response.isFailed()) {
				activity.handler.sendMessage(MessageFactory.obtainMessage(
						1048594
						, response));
				return;
			}
		} catch (Exception e) {
			activity.handler
					.sendMessage(MessageFactory.obtainErrorMessage(1048594, e,
							"信息修改失败"));
			return;
		}
		// Success is sent as an empty 1048593 message, and only if the progress was not cancelled;
		// both failure paths send regardless.
		if (!activity.progressCancelled)
			activity.handler.sendEmptyMessage(1048593);
	}
}
