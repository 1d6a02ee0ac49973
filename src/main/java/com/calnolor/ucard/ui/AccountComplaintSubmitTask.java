package com.calnolor.ucard.ui;

/**
 * Background job that submits an account complaint and reports back through the activity's
 * handler.
 */
final class AccountComplaintSubmitTask implements Runnable {
	final AccountComplaintActivity activity;

	AccountComplaintSubmitTask(AccountComplaintActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		com.jalvatia.v4.an.k response = null;
		try {
			response = activity.appContext.a(activity, null, null,
					activity.province, activity.appContext.p.b(),
					activity.phoneInput.getText().toString(), 2,
					com.jalvatia.v4.as.l.e(activity.appealType),
					activity.contentInput.getText().toString());
			// When a() is true, the response goes to the handler under 49 and the task stops here.
			if (response.a()) {
				activity.handler.sendMessage(com.jalvatia.v4.as.g.a(49,
						response));
				return;
			}
		} catch (Exception e) {
			activity.handler.sendMessage(com.jalvatia.v4.as.g.a(49,
					e, "提交失败,请稍后重试!"));
			return;
		}

		// The result is sent under 50 only if the user has not cancelled the progress dialog.
		if (!activity.progressCancelled)
			activity.handler.sendMessage(com.jalvatia.v4.as.g.b(50,
					response));
	}
}
