package com.zallenex.ui;

import android.view.Gravity;
import android.view.View;

/**
 * Shows the ad window at the given place and size, or moves and sizes it when it is showing.
 */
class ResizeRunnable implements Runnable {
	private final AdWindow owner;
	private final View anchor;
	private final int x;
	private final int y;
	private final int width;
	private final int height;

	ResizeRunnable(AdWindow owner, View anchor, int x, int y, int width, int height) {
		this.owner = owner;
		this.anchor = anchor;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void run() {
		// A showing window is moved and sized in place.
		if (owner.popupWindow.isShowing()) {
			owner.popupWindow.update(x, y, width, height);
		} else {
			// Size is set before showing, as the window takes it from there.
			owner.popupWindow.setWidth(width);
			owner.popupWindow.setHeight(height);
			// x and y are window coordinates of the anchor's window.
			owner.popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
		}
	}
}
