/*
 * Holds the name and prompt TextViews of one NamePromptAdapter row.
 */
package com.calnolor.ucard.ui.adapter;

import android.widget.TextView;

final class NamePromptViewHolder {
	NamePromptViewHolder() {
		super();
	}
	TextView nameView;
	TextView promptView;
}
