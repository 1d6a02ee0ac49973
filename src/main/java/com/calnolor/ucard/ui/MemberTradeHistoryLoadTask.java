package com.calnolor.ucard.ui;

final class MemberTradeHistoryLoadTask implements Runnable {
	final MemberTradeHistoryActivity activity;

	MemberTradeHistoryLoadTask(MemberTradeHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		com.jalvatia.v4.an.k response = null;

		try {
			// The request date comes from getRequestDate().
			response = activity.appContext.b(activity,
					MemberTradeHistoryActivity.getRequestDate());
			// When a() is true, the response goes to the handler under 53.
			if (response.a()) {
				activity.handler.sendMessage(com.jalvatia.v4.as.g.a(53,
						response));
				return;
			}
		} catch (Exception e) {
			activity.handler.sendMessage(com.jalvatia.v4.as.g.a(53,
					e, "数据获取失败,请稍后重试!"));
			return;
		}

		// Records are sent under 54 only if the progress was not cancelled.
		if (!activity.progressCancelled) {
			activity.handler.sendMessage(com.jalvatia.v4.as.g.b(54,
					response));
		}
	}
}
