/*
 * Handles a click on a charge history row's refresh icon by asking the adapter to re-query the
 * bill at the row position it was built with.
 */
package com.calnolor.ucard.ui.adapter;

import android.view.View;
import com.jalvatia.v4.model.BillRecord;

// 点击错误会进行充值列表更新
final class ItemClickListener implements View.OnClickListener {
		private final BillRecord order;
		/**
		 * Fixed when the listener is created; getView creates a new listener on every bind, so it
		 * matches the row being shown.
		 */
		private final int position;
	final ChargeHistoryAdapter adapter;

	ItemClickListener(ChargeHistoryAdapter chargehistoryadapter,
			BillRecord g, int position) {
			adapter = chargehistoryadapter;
			order = g;
			this.position = position;
	}

	public final void onClick(View view) {
		adapter.startPayment(position);
	}
}
