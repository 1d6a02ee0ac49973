package com.calnolor.ucard.ui.adapter;

import android.view.View;

// 点击错误会进行充值列表更新
final class ItemClickListener implements View.OnClickListener {
		private final com.jalvatia.v4.aq.g order;
		private final int position;
	final ChargeHistoryAdapter adapter;

	ItemClickListener(ChargeHistoryAdapter chargehistoryadapter,
			com.jalvatia.v4.aq.g g, int position) {
			adapter = chargehistoryadapter;
			order = g;
			this.position = position;
	}

	public final void onClick(View view) {
		adapter.startPayment(position);
	}
}
