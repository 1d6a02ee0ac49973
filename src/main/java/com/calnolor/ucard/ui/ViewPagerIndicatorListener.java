/*
 * Slides the tab cursor image between the two tab positions when the receipt ViewPager changes
 * page. Page 0 animates it back to its laid-out spot, page 1 moves it right by indicatorOffset,
 * and other pages start no animation.
 */
package com.calnolor.ucard.ui;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class ViewPagerIndicatorListener implements ViewPager.OnPageChangeListener {
    final ReceiptComplaintsActivity activity;
    int indicatorOffset;

    ViewPagerIndicatorListener(ReceiptComplaintsActivity receiptComplaintsActivity) {
        this.activity = receiptComplaintsActivity;
        // Computed once here, so cursorOffset and cursorWidth must be set before this listener is
        // built. For example, an offset of 20 and a width of 100 give 140.
        this.indicatorOffset = (this.activity.cursorOffset * 2) + this.activity.cursorWidth;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int pos) {
        Animation animation = null;
        switch (pos) {
            case 0:
                animation = new TranslateAnimation((float) this.indicatorOffset, 0.0f, 0.0f, 0.0f);
                break;
            case 1:
                animation = new TranslateAnimation(0.0f, (float) this.indicatorOffset, 0.0f, 0.0f);
                break;
        }
        if (animation != null) {
            // setFillAfter keeps the cursor drawn at its end position after the 300 ms run.
            animation.setFillAfter(true);
            animation.setDuration(300);
            this.activity.cursorImage.startAnimation(animation);
        }
    }
}
