/*
 * One shared click handler for every claim button. It passes the button's tag, the row position
 * set in getView, to the adapter's withdraw.
 */
package com.calnolor.ucard.ui.adapter;

import android.view.View;

final class WithdrawClickListener implements View.OnClickListener {

	final WithdrawRecordAdapter adapter;
	WithdrawClickListener(WithdrawRecordAdapter adapter2) {
		this.adapter = adapter2;
	}
	
	 public final void onClick(View v)
     {
		 adapter.withdraw(v.getTag().toString());
     }
}
