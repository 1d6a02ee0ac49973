/*
 * Entry point for a version check: requestCheck marks that results should be acted on, startCheck
 * runs CheckThread, and CheckResultHandler receives its result. requestCheck must come before the
 * result arrives, or the result is ignored.
 */
package com.jalvatia.v4.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

@SuppressLint("HandlerLeak")
public final class UpdateChecker {

	/** 0: 未请求检测, 1: 已请求检测 */
	int checkState = 0;
	/** UpdateManager实例 */
	UpdateManager updateManager;
	private Thread checkThread = null;
	/** 上下文 */
	Context context;

	/**
	 * 接收检测结果的handler
	 * */
	protected Handler handler = new CheckResultHandler(this);

	/**
	 * Uses the singleton UpdateManager, so version codes and flags outlive this checker.
	 */
	public UpdateChecker(Context context) {
		this.context = context;
		updateManager = UpdateManager.getInstance();
	}

	public final void requestCheck() {
		checkState = 1;
	}

	public final void startCheck() {
		checkThread = new CheckThread(this);
		checkThread.start();
	}
}
