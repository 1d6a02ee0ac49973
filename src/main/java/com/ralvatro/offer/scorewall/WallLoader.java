package com.ralvatro.offer.scorewall;

import android.os.Message;

/**
 * Loads a page of the score list (isSign "0") and tells the handler: 4 when it holds ads, else
 * 6. refresh first drops the pages loaded before.
 */
final class WallLoader implements Runnable {
	final ScoreAdListSDK owner;
	private final boolean refresh;

	WallLoader(ScoreAdListSDK sdk, boolean refresh) {
		this.owner = sdk;
		this.refresh = refresh;
	}

	public final void run() {
		if (refresh) {
			// Cleared before loading, so the buffer holds only the pages loaded from now on.
			this.owner.bufInfos.clear();
		}
		this.owner.adListFromServer(this.owner.context, ScoreAdListSDK.instance.pageNumber, 0, 1, "0", false);
		if (this.owner.mHandler != null) {
			Message lstMsg = new Message();
			// Judged on the whole buffer: a page that adds nothing after earlier pages still
			// reports 4.
			lstMsg.what = this.owner.bufInfos.size() > 0 ? 4 : 6;
			this.owner.mHandler.sendMessage(lstMsg);
		}
	}
}
