package com.calnolor.ucard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.calnolor.ucard.ui.MainActivity;

/**
 * The home banner: while the user touches it, its automatic scrolling pauses.
 */
public class MainGuideGallery extends Gallery {
	private MainActivity activity;

	public MainGuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindActivity(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event, moves included, clears the flag. Before bindActivity, touches only
		// reach Gallery.
		if (activity != null && activity.autoScrollTask != null) {
			// The banner's refresh task sets it running again.
			activity.autoScrollTask.running = false;
		}
		return super.onTouchEvent(event);
	}
}
