package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnolor.ucard.ui.NearbyMapActivity;
import com.jalvatia.v4.model.Shop;

/**
 * Shows one shop on the map, beside the user's own position: the extras NearbyMapActivity reads
 * (lat/lng own position; mlat/mlng, name, phone, address the shop).
 */
final class ShopMapClickListener implements View.OnClickListener {
	private final Context context;
	private final Shop shop;
	private final double latitude;
	private final double longitude;

	ShopMapClickListener(Context context, Shop shop, double latitude, double longitude) {
		this.context = context;
		this.shop = shop;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public final void onClick(View view) {
		Bundle bundle = new Bundle();
		// This is the user's position as it was when the listener was built, not at the time of
		// the click.
		bundle.putDouble("lat", latitude);
		bundle.putDouble("lng", longitude);
		// The shop's values are read from the shop object at click time.
		bundle.putDouble("mlat", shop.getLatitude());
		bundle.putDouble("mlng", shop.getLongitude());
		bundle.putString("name", shop.getName());
		bundle.putString("phone", shop.getPhone());
		bundle.putString("address", shop.getAddress());
		Intent intent = new Intent(context, NearbyMapActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
