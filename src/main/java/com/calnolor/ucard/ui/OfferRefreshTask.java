/*
 * Loads the offer list off the UI thread and posts the result to the given handler.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;

import com.jalvatia.v4.network.Response;

/**
 * 刷新积分墙列表：成功发 73 (obj 为列表)，失败发 80 (obj 为错误提示)
 */
final class OfferRefreshTask implements Runnable {
	final AdvertisementWallActivity activity;
	private final Handler handler;

	OfferRefreshTask(AdvertisementWallActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Response response = activity.appContext.loadActivityList(activity);
		// A failure is posted whatever progressCancelled says; only a successful list is dropped
		// once the user cancelled the progress dialog.
		if (response.isFailed()) {
			handler.sendMessage(Message.obtain(handler, 80, response.getMessage()));
		} else if (!activity.progressCancelled) {
			handler.sendMessage(Message.obtain(handler, 73, response.getData()));
		}
	}
}
