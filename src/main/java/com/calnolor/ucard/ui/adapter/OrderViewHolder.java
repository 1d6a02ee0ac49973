/*
 * Groups the four text views and the action button of one order row.
 */
package com.calnolor.ucard.ui.adapter;

import android.widget.Button;
import android.widget.TextView;

final class OrderViewHolder {
	OrderViewHolder() {
		super();
	}

	TextView nameView;
	TextView numberValueView;
	TextView dateView;
	TextView amountValueView;
	Button actionButton;
}
