/*
 * Opens the dialer pre-filled with the shop's number as a tel: URI, so the user still places the
 * call.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the shop's number.
 */
final class ShopDialClickListener implements View.OnClickListener {
	private final Context context;
	private final String number;

	ShopDialClickListener(Context context, String number) {
		this.context = context;
		this.number = number;
	}

	@Override
	public final void onClick(View view) {
		// The number goes into the URI unescaped.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}
}
