/*
 * Caches the label view of one search row; getView creates one holder per inflated row.
 */
package com.calnolor.ucard.ui.adapter;

import android.widget.TextView;

final class SearchViewHolder {
	TextView label;
	final SearchAdapter adapter;
	
	SearchViewHolder(SearchAdapter a) {
		super();
		adapter = a;
	}
	
	
}
