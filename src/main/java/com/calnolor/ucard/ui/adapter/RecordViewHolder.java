/*
 * Caches the five text views of one record_item row for RecordAdapter.
 */
package com.calnolor.ucard.ui.adapter;

import android.widget.TextView;

final class RecordViewHolder {
	RecordViewHolder() {
		super();
	}

	TextView titleView;
	TextView subtitleView;
	TextView numberLabelView;
	TextView typeView;
	TextView valueView;
}
