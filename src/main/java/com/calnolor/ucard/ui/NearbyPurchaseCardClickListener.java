/*
 * Click handler for the nearby purchase screen: the two tabs switch the view pager to page 0 or 1,
 * back closes the screen, and the menu button calls onLoadHook.
 */
package com.calnolor.ucard.ui;

import android.view.View;

import com.calnolor.ucard.R;

final class NearbyPurchaseCardClickListener implements View.OnClickListener {
	final NearbyPurchaseCardActivity activity;

	NearbyPurchaseCardClickListener(NearbyPurchaseCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.tvLeft) {
			activity.viewPager.setCurrentItem(0);
		} else if (view.getId() == R.id.tvRight) {
			activity.viewPager.setCurrentItem(1);
		} else if (view.getId() == R.id.ibBack) {
			activity.finish();
		} else if (view.getId() == R.id.ibMenu) {
			activity.onLoadHook();
		}
	}
}
