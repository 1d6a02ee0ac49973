/*
 * Fetches the product list for productType off the UI thread. It keeps the raw text in currentType
 * and the parsed JSON in priceData, then signals ProductTypeHandler with defaultSaleType.
 */
package com.calnolor.ucard.ui;

import android.util.Log;

import com.jalvatia.v4.network.ExceptionLog;

import org.json.JSONObject;

/**
 * 从服务器获取商品列表
 */
final class ProductListLoader implements Runnable {
	final ChooseProductTypeActivity activity;
	
    ProductListLoader(ChooseProductTypeActivity paramChooseProductTypeActivity)
    {
      activity = paramChooseProductTypeActivity;
    }
	
	@Override
	public final void run() {
		try {
			activity.currentType = activity.appContext.queryProductList(activity,
					activity.productType);
			// A null reply leaves priceData as it was.
			if (activity.currentType != null)
				activity.priceData = new JSONObject(activity.currentType);
		} catch (Exception e) {
			// Query and parse errors are only logged, and the signal below is still sent.
			Log.e("GetProductListFromServer", ExceptionLog.stackTraceToString(e));
		}
		
		if (!activity.progressCancelled)
			activity.handler.sendEmptyMessage(ChooseProductTypeActivity.defaultSaleType);
	}
}
