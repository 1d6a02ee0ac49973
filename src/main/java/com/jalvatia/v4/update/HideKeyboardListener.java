/*
 * Touch listener that hides the soft keyboard from whichever view holds focus in the activity.
 */
package com.jalvatia.v4.update;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardListener implements View.OnTouchListener {

	private final Context context;

	HideKeyboardListener(Context context) {
		this.context = context;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Looked up on every touch and stored in the shared CommonUtils field, which hideKeyboard
		// then reuses.
		CommonUtils.inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The context must be an Activity or this cast throws.
		View view = ((Activity) context).getCurrentFocus();

		if (view != null) {
			CommonUtils.inputMethodManager.hideSoftInputFromWindow(view
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Returning false leaves the event to the view, so scrolling still works.
		return false;
	}

}
