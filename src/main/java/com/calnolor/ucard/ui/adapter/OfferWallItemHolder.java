/*
 * Holds the title, action button, divider and container views of one offer wall row so they are
 * looked up once per inflated row.
 */
package com.calnolor.ucard.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class OfferWallItemHolder {
	TextView titleView;
	Button actionButton;
	View divider;
	LinearLayout container;
}
