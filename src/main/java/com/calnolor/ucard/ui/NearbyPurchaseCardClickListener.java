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
		// The two tab titles select pages 0 and 1.
		if (view.getId() == R.id.tyw_title) {
			activity.viewPager.setCurrentItem(0);
		} else if (view.getId() == R.id.zjm_title) {
			activity.viewPager.setCurrentItem(1);
		} else if (view.getId() == R.id.top_back) {
			activity.finish();
		} else if (view.getId() == R.id.loadAgainPmc) {
			activity.onLoadHook();
		}
	}
}
