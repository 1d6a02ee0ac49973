/*
 * Holds the views of one shop row, found once when the row is inflated and reused each time the
 * row is recycled.
 */
package com.calnolor.ucard.ui.adapter;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the views of one shop row.
 */
final class ContactViewHolder {
	TextView nameView;
	TextView addressView;
	TextView distanceView;
	LinearLayout operatorLayout;
	ImageButton telButton;
	ImageButton phoneButton;
	ImageButton mapButton;
}
