/*
 * Shows the history-shop layout with the common menu dialog; initContent is empty, so nothing is
 * loaded.
 */
package com.calnolor.ucard.ui;

import android.os.Bundle;

import com.calnolor.ucard.R;

public class HistoryShopActivity extends CommonActivity {

	@Override
	protected final void initContent() {
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_shop);
		showMenuDialog();
	}
	
}
