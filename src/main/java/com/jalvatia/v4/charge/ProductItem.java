/*
 * One product offered for charging, read from a JSON object and written back out as JSON text by
 * toString. fromJson fills type, jpoint, code, name, price and salePrice, and toJson writes the
 * same six keys.
 */
package com.jalvatia.v4.charge;

import android.util.Log;

import org.json.JSONObject;

import com.jalvatia.v4.network.ExceptionLog;

public final class ProductItem {
	private int type;
	private String code;
	private String name;
	private String price;
	private int jpoint;
	private boolean selected;
	private String salePrice;

	/**
	 * All six keys are required: a missing or ill-typed value makes the whole result null after
	 * logging. Prices stay strings and are not parsed as numbers.
	 */
	public static ProductItem fromJson(JSONObject json) {
		ProductItem item = new ProductItem();

		try {
			item.type = json.getInt("type");
			item.jpoint = json.getInt("jpoint");
			item.code = json.getString("code");
			item.name = json.getString("name");
			item.price = json.getString("price");
			// selected always starts false and is not part of the JSON that toJson produces.
			item.selected = false;
			item.salePrice = json.getString("salePrice");
		} catch (Exception e) {
			item = null;
			Log.e("ProductListItem.fromJson", ExceptionLog.stackTraceToString(e));
		}

		return item;
	}

	/**
	 * Returns null after logging if a put fails.
	 */
	private JSONObject toJson() {
		JSONObject json = null;

		try {
			json = new JSONObject();
			json.put("type", type);
			json.put("code", code);
			json.put("name", name);
			json.put("price", price);
			json.put("jpoint", jpoint);
			json.put("salePrice", salePrice);
		} catch (Exception e) {
			Log.e("ProductListItem.getJson", ExceptionLog.stackTraceToString(e));
			json = null;
		}

		return json;
	}

	/**
	 * @return the code
	 */
	public final String getCode() {
		return code;
	}

	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @return the type
	 */
	public final int getType() {
		return type;
	}

	/**
	 * @return the jpoint
	 */
	public final int getJpoint() {
		return jpoint;
	}

	/**
	 * @return the price
	 */
	public final String getPrice() {
		return price;
	}

	/**
	 * @return the salePrice
	 */
	public final String getSalePrice() {
		return salePrice;
	}

	/**
	 * To String
	 */
	@Override
	public final String toString() {
		return toJson().toString();
	}
}
