/*
 * Caches one order_item2 row's views, filled once when ItemListAdapter2 inflates it.
 */
package com.calnolor.ucard.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ItemViewHolder2 {
	ItemViewHolder2() {
		super();
	}

	TextView nameView;
	TextView codeView;
	TextView detailView;
	TextView timeView;
	TextView amountView;
	LinearLayout detailLayout;
	View detailDivider;
}
