/*
 * Keeps the main screen's banner indicator in step with the selected gallery item.
 */
package com.calnolor.ucard.ui;

import android.view.View;
import android.widget.AdapterView;

final class MainSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	final MainActivity activity;

	MainSpinnerSelectListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// The position is wrapped by the banner count, so with 4 images position 9 gives index 1;
		// bannerImages needs at least one entry here.
		int newIndex = (int) (position % activity.bannerImages.size());
		activity.updateIndicator(newIndex);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
