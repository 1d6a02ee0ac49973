/*
 * Register button that opens RegistActivity and tells it, through the int extra entrance, where
 * the user came from.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.view.View;

/**
 * 注册按钮
 */
final class RegisterClickListener implements View.OnClickListener {
	final CommonActivity activity;
	private final Class<?> target;

	RegisterClickListener(CommonActivity activity, Class<?> target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		// entrance 0 marks a registration that started from the offer wall (活动页面).
		Intent intent = new Intent(activity, RegistActivity.class);
		// The target is compared by class identity; any target other than
		// AdvertisementWallActivity gives 1.
		intent.putExtra("entrance", target == AdvertisementWallActivity.class ? 0 : 1);
		activity.startActivity(intent);
	}
}
