/*
 * Runs on the UI thread. It puts the prebuilt splash layout into a full-screen dialog, then resets
 * the preload state and notifies success.
 */
package com.ralvatro.offer.tail;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.ralvatro.offer.sdk.widget.TailNotifier;

class ShowTailTask implements Runnable {
	private final Context context;
	private final LinearLayout layout;
	private final TailNotifier notifier;
	
	ShowTailTask(Context context, LinearLayout layout, TailNotifier notifier) {
		this.context = context;
		this.layout = layout;
		this.notifier = notifier;
	}

	@Override
	public void run() {
		TailAdHelper.dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		TailAdHelper.dialog.setContentView(layout);
		// The back key cannot close the dialog; CountdownHandler dismisses it when the count
		// reaches zero.
		TailAdHelper.dialog.setCancelable(false);
		TailAdHelper.dialog.show();
		
		// From now on a new preload may run, and showTail reports in-progress until that preload
		// finishes.
		TailAdHelper.showState = 0;
		TailAdHelper.canPreload = true;
		
		if (notifier != null) {
			notifier.showTailData(0, "开屏显示成功!");
		}
		
		TailAdHelper.dialog.setOnDismissListener(new DismissListener(this, notifier));
	}
}
