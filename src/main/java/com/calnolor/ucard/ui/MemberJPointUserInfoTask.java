/*
 * Background task that queries user info for the given request into activity.dataProvider. It
 * posts code 20 on failure or 19 on success to timerHandler.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.update.MessageFactory;

final class MemberJPointUserInfoTask implements Runnable {
	final MemberJPointRechargeActivity activity;
	/**
	 * The request is fixed at construction and passed unchanged to queryUserInfo.
	 */
	private final RequestParams request;

	MemberJPointUserInfoTask(MemberJPointRechargeActivity activity, RequestParams request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public final void run() {
		try {
			activity.dataProvider = activity.appContext.queryUserInfo(activity, request);
			if (activity.dataProvider.finished) {
				activity.timerHandler.sendMessage(MessageFactory.obtainMessage(20,
						activity.dataProvider));
				return;
			}
		} catch (Exception e) {
			activity.timerHandler.sendMessage(MessageFactory.obtainErrorMessage(20, e,
					"获取用户信息失败!"));
		}

		// Code 19 carries no data; the result stays in activity.dataProvider.
		if (!activity.progressCancelled)
			activity.timerHandler.sendEmptyMessage(19);
	}
}
