/*
 * Caches the eight text views of one trade record row so ConsumeDetailAdapter looks them up only
 * once per inflated row.
 */
package com.calnolor.ucard.ui.adapter;

import android.widget.TextView;

final class ConsumeDetailHolder {
	TextView titleView;
	TextView subtitleView;
	TextView statusView;
	TextView pointsView;
	TextView dateView;
	TextView typeView;
	TextView amountView;
	TextView orderView;

}
