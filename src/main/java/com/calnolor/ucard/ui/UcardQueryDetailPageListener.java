/*
 * Keeps the tab host and a sliding cursor in step with the view pager. Selecting page 0 or 1
 * switches the tab host to the same index and slides the cursor between its two positions; only
 * the page-selected callback acts.
 */
package com.calnolor.ucard.ui;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class UcardQueryDetailPageListener implements OnPageChangeListener {
    UcardQueryDetailPageListener(UcardQueryDetailActivity activity) {
        this.activity = activity;
        // Cursor travel between the two tabs is two cursor offsets plus the cursor width. For
        // example, with cursorOffset 20 and cursorWidth 100 it is 140.
        offset = activity.cursorOffset * 2 + activity.cursorWidth;
    }

    public final void onPageScrollStateChanged(int i) {
    }

    public final void onPageScrolled(int i, float f, int j) {
    }

    public final void onPageSelected(int i) {
        Animation animation = null;
        switch (i) {
        case 0: 
            activity.tabHost.setCurrentTab(0);
            // Page 0 slides the cursor from offset back to 0, page 1 slides it from 0 to offset,
            // and any other index gets no tab change or animation.
            animation = new TranslateAnimation(offset, 0.0F, 0.0F, 0.0F);
            break;
        case 1: 
            activity.tabHost.setCurrentTab(1);
            animation = new TranslateAnimation(0.0F, offset, 0.0F, 0.0F);
            break;
        }
        if (animation != null) {
	            // Fill-after keeps the cursor where the 300 ms slide ends instead of snapping back
	            // to its laid-out spot.
	            animation.setFillAfter(true);
	            animation.setDuration(300L);
	            activity.cursorView.startAnimation(animation); 
        }
    }

    private final UcardQueryDetailActivity activity;
    private int offset;
}
