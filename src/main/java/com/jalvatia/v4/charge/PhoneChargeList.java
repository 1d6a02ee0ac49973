/*
 * Keeps the "prices" string from a phone charge JSON text, together with that raw text and a
 * checksum. The checksum comes from "md5", or else CryptoUtil.md5 computes it over the prices
 * string. copyFrom copies all three fields, and toString returns the raw text.
 */
package com.jalvatia.v4.charge;

import android.util.Log;

import org.json.JSONObject;

import com.jalvatia.v4.network.CryptoUtil;
import com.jalvatia.v4.network.ExceptionLog;

public final class PhoneChargeList {
	private String prices;
	private String json = "";
	private String md5 = "";

	/**
	 * Returns null if the text is not a JSON object; a missing "prices" key is not an error and
	 * leaves prices as "" before hashing.
	 */
	public static PhoneChargeList parse(String contents) {
		PhoneChargeList list = new PhoneChargeList();

		try {
			list.json = contents;
			JSONObject clist = new JSONObject(contents);

			String prices = "";
			if (clist.has("prices")) {
				prices = clist.getString("prices");
			}
			list.prices = prices;

			if (clist.has("md5")) {
				list.md5 = clist.getString("md5");
			} else {
				list.md5 =
						CryptoUtil.md5(prices);
			}
		} catch (Exception e) {
			list = null;
			Log.e("ParsePhoneChargeList", ExceptionLog.stackTraceToString(e));
		}

		return list;
	}

	/**
	 * @return the prices
	 */
	public final String getPrices() {
		return prices;
	}

	/**
	 * @param plist
	 *            PhoneChargeList
	 */
	public final void copyFrom(PhoneChargeList plist) {
		this.prices = plist.prices;
		this.json = plist.json;
		this.md5 = plist.md5;
	}

	/**
	 * 获得md5
	 * 
	 * @return md5
	 */
	public final String getMd5() {
		return md5;
	}

	/**
	 * To String
	 */
	@Override
	public final String toString() {
		return json;
	}

}
