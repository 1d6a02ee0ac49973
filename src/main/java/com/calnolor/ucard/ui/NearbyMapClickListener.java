/*
 * Closes the nearby-map screen when the ibBack view is clicked; clicks on other views are ignored.
 */
package com.calnolor.ucard.ui;

import android.view.View;

import com.calnolor.ucard.R;

final class NearbyMapClickListener implements View.OnClickListener {
	final NearbyMapActivity activity;

	NearbyMapClickListener(NearbyMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.ibBack) {
			activity.finish();
		}
	}
}
