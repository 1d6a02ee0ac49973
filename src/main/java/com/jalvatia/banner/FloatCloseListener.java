package com.jalvatia.banner;

import android.view.View;

/**
 * The close button asks the ad to close.
 */
class FloatCloseListener implements View.OnClickListener {
	private final FloatView owner;

	FloatCloseListener(FloatView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// Sent through the handler, so this close follows the same path as the others.
		owner.handler.sendEmptyMessage(FloatView.MSG_CLOSE);
	}
}
