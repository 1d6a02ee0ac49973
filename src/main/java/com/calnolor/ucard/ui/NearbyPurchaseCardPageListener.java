/*
 * Slides the tab cursor image between the two tabs when the view pager changes page.
 */
package com.calnolor.ucard.ui;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class NearbyPurchaseCardPageListener implements ViewPager.OnPageChangeListener {
	final NearbyPurchaseCardActivity activity;

	int pageOffset;

	NearbyPurchaseCardPageListener(NearbyPurchaseCardActivity activity) {
		this.activity = activity;
		// One tab step is the cursor width plus twice its side offset; a width of 100 and an
		// offset of 20 give a 140 pixel move.
		this.pageOffset = (int) (activity.cursorWidth + 2 * activity.cursorOffset);
	}

	@Override
	public final void onPageSelected(int position) {
		Animation anim = null;
		switch (position) {
		case 0:
			anim = new TranslateAnimation(pageOffset, 0, 0, 0);
			break;
		case 1:
			anim = new TranslateAnimation(0, pageOffset, 0, 0);
			break;
		}
		// Only pages 0 and 1 animate; setFillAfter keeps the cursor where the 300 ms move ends.
		if (anim != null) {
			anim.setFillAfter(true);
			anim.setDuration(300);
			activity.cursorImage.startAnimation(anim);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
