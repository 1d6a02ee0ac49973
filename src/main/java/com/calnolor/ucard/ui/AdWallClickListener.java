/*
 * Routes clicks on the offer-wall screen by view id to the owning activity: refresh reloads
 * offers, the more-offers button starts the offer-wall login, the more link opens
 * AwardRecordActivity, and other ids do nothing.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.view.View;

import com.calnolor.ucard.R;

/**
 * 积分墙页面按钮点击处理
 */
final class AdWallClickListener implements View.OnClickListener {
	final AdvertisementWallActivity activity;

	AdWallClickListener(AdvertisementWallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.refresh_button) {
			activity.refreshOffers();
		} else if (v.getId() == R.id.more_offer_button) {
			// toggleButton is disabled before loginOfferWall runs, and nothing here enables it
			// again.
			activity.toggleButton.setEnabled(false);
			activity.loginOfferWall();
		}
		else if(v.getId() == R.id.more_link)
		{
			activity.startActivity(new Intent(activity, AwardRecordActivity.class));
		}
	}
}
