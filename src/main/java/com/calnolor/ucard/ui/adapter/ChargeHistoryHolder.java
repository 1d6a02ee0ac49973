package com.calnolor.ucard.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the views of one trade history row so they are looked up once per inflated row.
 */
final class ChargeHistoryHolder {
	/**
	 * Fields start null and are set by the code that inflates a row.
	 */
	ChargeHistoryHolder() {
		super();
	}

	ImageView refreshIcon;
	TextView titleView;
	TextView timeView;
	TextView resultView;
	TextView payTypeView;
	TextView accountLabelView;
	TextView accountView;
	TextView orderLabelView;
	TextView resultLabelView;
	TextView productLabelView;
	TextView productView;
	TextView rechargeAccountView;
	TextView cardCodeView;
	LinearLayout rechargeAccountLayout;
	LinearLayout cardCodeLayout;
	LinearLayout accountLayout;
}
