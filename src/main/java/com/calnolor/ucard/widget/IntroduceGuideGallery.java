/*
 * Replaces the gallery's fling with a move of exactly one item.
 */
package com.calnolor.ucard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The guide's gallery: a swipe turns exactly one page.
 */
public class IntroduceGuideGallery extends Gallery {

	public IntroduceGuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive horizontal velocity, a finger moving right, is turned into a left key, which
		// selects the previous item.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// Returning true consumes the fling, so no free scroll follows.
		return true;
	}
}
