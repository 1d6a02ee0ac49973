/*
 * Timer task that sends timerHandler a bundle with the gallery's next position on each run,
 * blocking while running is false.
 */
package com.calnolor.ucard.ui;

import android.os.Bundle;

import java.util.TimerTask;
import com.jalvatia.v4.update.MessageFactory;

public final class SpinnerPositionPollTask extends TimerTask {
	final MainActivity activity;

	public SpinnerPositionPollTask(MainActivity activity) {
		this.activity = activity;
	}

	public volatile boolean running = true;

	int position = 0;

	@Override
	public final void run() {
		synchronized (this) {
			// While running is false the loop waits in two-second steps and rechecks the flag each
			// time; a notify on this object ends a wait early.
			while (!running) {
				try {
					this.wait(2000);
				} catch (InterruptedException ie) {
					// An interrupt only clears the flag, and the loop keeps waiting until running
					// is true.
					Thread.interrupted();
				}
			}
		}
		try {
			// The next position is the selected one plus one, so a selection of 3 sends 4.
			position = activity.guideGallery.getSelectedItemPosition() + 1;
			Bundle data = new Bundle();
			data.putInt("position", position);
			activity.timerHandler.sendMessage(MessageFactory
					.obtainMessage(data));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
