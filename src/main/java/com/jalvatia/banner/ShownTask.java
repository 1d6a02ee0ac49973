package com.jalvatia.banner;

/**
 * On the UI thread, after the ad client's "shown" notice: the app wall's page gets the download state.
 */
class ShownTask implements Runnable {
	private final MoreGameAd owner;

	ShownTask(MoreGameAd owner) {
		this.owner = owner;
	}

	public void run() {
		// Does the same as HiddenTask; both notices lead to this refresh.
		owner.refreshButton();
	}
}
