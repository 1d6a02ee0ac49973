package com.zallenex.ui;

import android.os.Handler;
import android.os.Message;

/**
 * The offer screen's handler: what 0 shows the points again, on the screen's UI thread.
 */
class ZalleNexHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		// Read once, so it cannot turn null between the check and the use.
		ZalleNexActivity screen = ZalleNexActivity.current;
		if (msg.what == 0 && screen != null) {
			// Posted to the UI thread, since the message may come from any thread.
			screen.runOnUiThread(new PointsViewUpdater(screen));
		}
	}
}
