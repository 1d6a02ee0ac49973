/*
 * Catches the back and menu keys on a view of BrowserAdView so that letting go of either one
 * closes the browser's share menu; every other key goes on to normal handling.
 */
package com.jalvatia.banner;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back or menu closes the ad browser's share menu.
 */
class MenuKeyListener implements View.OnKeyListener {
	private final BrowserAdView owner;

	MenuKeyListener(BrowserAdView owner) {
		this.owner = owner;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			// Both the down and the up event are consumed, but the menu is closed only once, on
			// the up event.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				owner.dismissMenu();
			}
			return true;
		}
		return false;
	}
}
