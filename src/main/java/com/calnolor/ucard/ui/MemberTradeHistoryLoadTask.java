/*
 * Background task that fetches the member's trade history and sends it to the activity's handler.
 * It sends code 53 with the response or error on failure, or 54 with the response on success.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.network.Response;
import com.jalvatia.v4.update.MessageFactory;

final class MemberTradeHistoryLoadTask implements Runnable {
	final MemberTradeHistoryActivity activity;

	MemberTradeHistoryLoadTask(MemberTradeHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Response response = null;

		try {
			// The request date comes from getLastMonthStart().
			response = activity.appContext.queryTradeHistory(activity,
					MemberTradeHistoryActivity.getLastMonthStart());
			// When isFailed() is true, the response goes to the handler under 53.
			if (response.isFailed()) {
				activity.handler.sendMessage(MessageFactory.obtainMessage(53,
						response));
				return;
			}
		} catch (Exception e) {
			activity.handler.sendMessage(MessageFactory.obtainErrorMessage(53,
					e, "数据获取失败,请稍后重试!"));
			return;
		}

		// Once the progress is cancelled the success message is skipped, so the list stays
		// unchanged.
		if (!activity.progressCancelled) {
			activity.handler.sendMessage(MessageFactory.obtainMessage2(54,
					response));
		}
	}
}
