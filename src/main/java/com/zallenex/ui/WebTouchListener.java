package com.zallenex.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the offer page gives it the focus, so its fields take typing.
 */
class WebTouchListener implements View.OnTouchListener {
	private final AdWindow owner;

	WebTouchListener(AdWindow owner) {
		this.owner = owner;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Only a press on an unfocused page asks for focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
			v.requestFocus();
		}
		// false: the page still gets the touch.
		return false;
	}
}
