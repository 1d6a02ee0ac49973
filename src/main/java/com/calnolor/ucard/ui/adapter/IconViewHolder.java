package com.calnolor.ucard.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the icon, name and arrow views of one QQ product row.
 */
final class IconViewHolder {
	/**
	 * Filled once when a row is inflated, then reused through its tag.
	 */
	ImageView iconView;
	TextView nameView;
	ImageView goView;
}
