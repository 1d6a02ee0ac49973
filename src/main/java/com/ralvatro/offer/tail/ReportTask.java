/*
 * Passes tailInfo's id, page type and banner tag to StatReporter.report for the ad being shown;
 * showTail runs it on its own thread.
 */
package com.ralvatro.offer.tail;

import android.content.Context;

import com.ralvatro.offer.sdk.service.StatReporter;

class ReportTask implements Runnable {
	private final Context context;
	
	ReportTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		StatReporter.report(context, 6, TailAdHelper.tailInfo.id, TailAdHelper.tailInfo.page_type, TailAdHelper.tailInfo.bannerTag, "" + TailAdHelper.tailInfo.id);
	}
}
