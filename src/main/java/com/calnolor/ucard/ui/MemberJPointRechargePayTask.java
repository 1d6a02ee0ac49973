/*
 * Background task that pays with J points through appContext.payWithJPoint and keeps the result in
 * activity.payResult. It posts 65538 on success, or 65539 with a text on failure, to timerHandler.
 */
package com.calnolor.ucard.ui;

import android.os.Message;

final class MemberJPointRechargePayTask implements Runnable {
	final MemberJPointRechargeActivity activity;

	MemberJPointRechargePayTask(MemberJPointRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			activity.payResult = activity.appContext.payWithJPoint(activity,
					activity.params);
			// When finished is set, the message from getMessage() is sent under 65539 and the task stops.
			if (activity.payResult.finished) {
				Message message = new Message();
				message.what = 65539;
				message.obj = activity.payResult.getMessage();
				activity.timerHandler.sendMessage(message);
				return;
			}
		} catch (Exception e) {
			Message message = new Message();
			message.what = 65539;
			// An exception without a message falls back to the fixed text, so obj is never null on
			// this path.
			if (e.getMessage() != null) {
				message.obj = e.getMessage();
			} else {
				message.obj = "信息提交失败";
			}
			activity.timerHandler.sendMessage(message);
			return;
		}

		// When the progress was cancelled the success message is dropped, but payResult is still
		// stored.
		if (!activity.progressCancelled) {
			activity.timerHandler.sendEmptyMessage(65538);
		}

	}
}
