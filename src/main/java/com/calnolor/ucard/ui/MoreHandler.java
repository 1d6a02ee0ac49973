/*
 * Handles code 23, sent by MoreClearTask once the cleanup ends, by dismissing progress and
 * toasting success; other codes are ignored.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MoreHandler extends Handler {
	final MoreActivity activity;

	MoreHandler(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 23:
			activity.dismissProgress();
			Toast.makeText(activity, "清理成功!", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
