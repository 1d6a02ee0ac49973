/*
 * Finishes the product-list load on the handler's thread: the defaultSaleType message hides the
 * progress dialog and builds the pay types, and other messages are ignored.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 产品信息获取完成
 */
final class ProductTypeHandler extends Handler {
	final ChooseProductTypeActivity activity;

	ProductTypeHandler(ChooseProductTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message paramAnonymousMessage) {
		// ProductListLoader sends this code whether or not its query succeeded.
		if (paramAnonymousMessage.what == ChooseProductTypeActivity.defaultSaleType) {
			activity.dismissProgress();
			activity.buildPayTypes();
		}
	}
}
