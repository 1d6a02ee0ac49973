package com.zallenex.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * An offer of the list opens its page in the ad window.
 */
class OfferItemClickListener implements AdapterView.OnItemClickListener {
	private final ZalleNexActivity screen;

	OfferItemClickListener(ZalleNexActivity screen) {
		this.screen = screen;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When parsing failed, the last row is the "no tasks" text with no offer behind it.
		if (position < screen.offers.size()) {
			AdWindow.getInstance(screen).showOffer(view, screen.offers.get(position));
		}
	}
}
