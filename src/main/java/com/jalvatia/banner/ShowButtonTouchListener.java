package com.jalvatia.banner;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the show button brings the ad browser's toolbar back and hides the button; the click
 * that follows leaves full screen.
 */
class ShowButtonTouchListener implements View.OnTouchListener {
	private final BrowserAdView owner;

	ShowButtonTouchListener(BrowserAdView owner) {
		this.owner = owner;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.controlBar.setVisibility(View.VISIBLE);
			owner.showButton.setVisibility(View.GONE);
		}
		// Returning false lets the view's own click handling run after this touch, so the click
		// still fires.
		return false;
	}
}
