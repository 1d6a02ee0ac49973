package com.calnolor.ucard.ui.adapter;

import android.widget.TextView;

/**
 * Caches the name and prompt views of one search result row.
 */
final class ProductViewHolder {
	/**
	 * Both views stay null until the adapter fills them.
	 */
	TextView nameView;
	TextView promptView;
}
