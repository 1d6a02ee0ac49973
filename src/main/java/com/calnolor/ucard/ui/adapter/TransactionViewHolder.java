/*
 * Holds the memo container and the eight text views of one record_item2 row, filled once when
 * TransactionAdapter inflates it.
 */
package com.calnolor.ucard.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 账户交易记录
 */
final class TransactionViewHolder {
	TransactionViewHolder() {
		super();
	}

	LinearLayout remarkLayout;
	TextView codeView;
	TextView remarkView;
	TextView timeView;
	TextView merchantView;
	TextView typeView;
	TextView amountView;
	TextView balanceView;
	TextView pointsView;
}
