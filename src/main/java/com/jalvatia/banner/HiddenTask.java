package com.jalvatia.banner;

/**
 * On the UI thread, after the ad client's "hidden" notice: the app wall's page gets the download state.
 */
class HiddenTask implements Runnable {
	private final MoreGameAd owner;

	HiddenTask(MoreGameAd owner) {
		this.owner = owner;
	}

	public void run() {
		// Does the same as ShownTask; both notices lead to this refresh.
		owner.refreshButton();
	}
}
