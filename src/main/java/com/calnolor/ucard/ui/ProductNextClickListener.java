/*
 * Moves on to RechargeGameMoreInputsActivity when submitCharge accepts the current choice, passing
 * the activity's bundle plus the product JSON under prods.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvatia.v4.update.CommonUtils;

/**
 * 获取产品下单下一步
 */
final class ProductNextClickListener implements View.OnClickListener {
	final ChooseProductTypeActivity activity;

	ProductNextClickListener(ChooseProductTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Because && short-circuits, a double click is dropped before submitCharge runs.
		if (!CommonUtils.isDoubleClick() && activity.submitCharge()) {
			Intent i = new Intent(activity,
					RechargeGameMoreInputsActivity.class);
			Bundle bundle = activity.buildCurrentBundle();
			// priceData is dereferenced here, so it must already have been loaded.
			bundle.putString("prods", activity.priceData.toString());
			i.putExtras(bundle);
			activity.startActivity(i);
		}
	}
}
