/*
 * Background task that submits a complaint built from the activity's province, login account,
 * phone, appeal type and content fields. It then reports to the activity's handler: code 49 on a
 * failed response or an exception, code 50 with the response on success.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.network.Response;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.MessageFactory;

final class AccountComplaintSubmitTask implements Runnable {
	final AccountComplaintActivity activity;

	AccountComplaintSubmitTask(AccountComplaintActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Response response = null;
		try {
			response = activity.appContext.submitComplaint(activity, null, null,
					activity.province, activity.appContext.memberInfo.getLoginAccount(),
					activity.phoneInput.getText().toString(), 2,
					CommonUtils.toReasonCode(activity.appealType),
					activity.contentInput.getText().toString());
			// When isFailed() is true, the response goes to the handler under 49 and the task stops here.
			if (response.isFailed()) {
				activity.handler.sendMessage(MessageFactory.obtainMessage(49,
						response));
				return;
			}
		} catch (Exception e) {
			activity.handler.sendMessage(MessageFactory.obtainErrorMessage(49,
					e, "提交失败,请稍后重试!"));
			return;
		}

		// A cancelled progress suppresses only the success message; both failure paths above send
		// code 49 without checking the flag.
		if (!activity.progressCancelled)
			activity.handler.sendMessage(MessageFactory.obtainMessage2(50,
					response));
	}
}
