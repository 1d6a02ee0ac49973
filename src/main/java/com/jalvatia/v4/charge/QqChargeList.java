/*
 * Parses a QQ charge JSON text whose optional "items" array becomes QqChargeItem objects in array
 * order, and keeps the raw text for toString. The checksum comes from "md5", or else from
 * CryptoUtil.md5 over the "items" text; with neither key present it stays "". copyFrom replaces
 * the items with copies and takes over the text and the checksum.
 */
package com.jalvatia.v4.charge;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvatia.v4.network.CryptoUtil;
import com.jalvatia.v4.network.ExceptionLog;

public final class QqChargeList {
	private List<QqChargeItem> items = new LinkedList<QqChargeItem>();
	private String json = "";
	private String md5 = "";

	/**
	 * Returns null if the text is not a JSON object or an element of "items" is not an object; a
	 * faulty entry that is an object is still added, since assignFromJson only logs its own
	 * failures.
	 */
	public static QqChargeList parse(String contents) {
		QqChargeList result = new QqChargeList();

		result.json = contents;

		try {

			JSONArray array = null;
			JSONObject object = new JSONObject(contents);

			if (object.has("items")) {
				array = object.getJSONArray("items");
				if (object.has("md5")) {
					result.md5 = object.getString("md5");
				} else {
					result.md5 = CryptoUtil.md5(object
							.getString("items"));
				}

				for (int i = 0; array != null && i < array.length(); ++i) {
					JSONObject charge = array.getJSONObject(i);
					if (charge != null) {
						QqChargeItem item = new QqChargeItem();
						item.assignFromJson(charge);
						result.items.add(item);
					}
				}

			} else if (object.has("md5")) {
				result.md5 = object.getString("md5");
			}

		} catch (Exception ex) {
			result = null;
			Log.e("ParseQQChargeList", ExceptionLog.stackTraceToString(ex));
		}

		return result;
	}

	/**
	 * @return the items
	 */
	public final List<QqChargeItem> getItems() {
		return items;
	}

	/**
	 * @param clist
	 *            QqChargeList
	 */
	public final void copyFrom(QqChargeList clist) {
		// The copies drop any built labels; each copy rebuilds them on its first getLabels call.
		items.clear();

		for (int i = 0; i < clist.items.size(); i++) {
			QqChargeItem citem = clist.items.get(i);
			QqChargeItem item = new QqChargeItem(citem);
			items.add(item);
		}

		this.json = clist.json;
		this.md5 = clist.md5;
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
