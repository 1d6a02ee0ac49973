package com.jalvatia.banner;

/**
 * Asks the ad to close when its display time is over.
 */
class FloatCloseTask implements Runnable {
	private final FloatView owner;

	FloatCloseTask(FloatView owner) {
		this.owner = owner;
	}

	public void run() {
		// Posted as a message, so the close runs on the handler's thread, whichever thread runs
		// this task.
		owner.handler.sendEmptyMessage(FloatView.MSG_CLOSE);
	}
}
