/*
 * One QQ charge option read from JSON: a comma-separated list of integer amounts, a code, a name,
 * and a unit string holding a rate and a suffix separated by a comma. buildLabels turns each
 * amount into a display label, and getLabels builds the labels when they are missing.
 */
package com.jalvatia.v4.charge;

import android.util.Log;

import java.text.DecimalFormat;

import org.json.JSONObject;

import com.jalvatia.v4.network.ExceptionLog;

public final class QqChargeItem {
	private String prices;
	private String code;
	private String name;
	private String unit = "";

	private int[] amounts = null;
	private String[] labels = null;

	public QqChargeItem() {
	}

	/**
	 * Copies only the four source strings; amounts and labels stay null until getLabels rebuilds
	 * them.
	 */
	public QqChargeItem(QqChargeItem citem) {
		this.prices = citem.prices;
		this.code = citem.code;
		this.name = citem.name;
		this.unit = citem.unit;
	}

	/**
	 * A label is the amount, "元", the amount times the rate formatted to two decimals with ".00"
	 * removed, then the suffix. Example: prices "10,25" with unit "1.5,X" give "10元15X" and
	 * "25元37.50X". A rate at or below 0.0001 leaves out the middle number. This throws unless unit
	 * contains a comma and every price parses as an int.
	 */
	private void buildLabels() {
		String[] prices = this.prices.split(",");
		amounts = new int[prices.length];

		for (int i = 0; i < prices.length; i++) {
			amounts[i] = Integer.parseInt(prices[i]);
		}

		String[] priceRates = unit.split(",");
		priceRates[0] = priceRates[0].trim();
		priceRates[1] = priceRates[1].trim();

		double rate = Double.parseDouble(priceRates[0]);

		labels = new String[prices.length];
		DecimalFormat formatter = new DecimalFormat("##0.00");

		for (int i = 0; i < prices.length; i++) {
			String tips = "";

			if (rate > 9.999999747378752e-05) {
				tips =
						formatter.format(
								this.amounts[i] * rate).replace(".00",
								"");
			}

			this.labels[i] =
					Integer.toString(this.amounts[i]) + "元" + tips
							+ priceRates[1];
		}
	}

	/**
	 * @return the code
	 */
	public final String getCode() {
		return code;
	}

	/**
	 * @param json
	 *            the json to set
	 */
	public final void assignFromJson(JSONObject json) {
		// Any failure, including one from buildLabels, is logged and swallowed; fields read before
		// the failure keep their new values.
		try {
			this.prices = json.getString("prices");
			this.code = json.getString("code");
			this.name = json.getString("name");
			this.unit = json.getString("unit");

			this.buildLabels();
		} catch (Exception e) {
			Log.e("AssignJSON", ExceptionLog.stackTraceToString(e));
		}
	}

	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @return the prices
	 */
	public final String getPrices() {
		return prices;
	}

	/**
	 * @return the unit
	 */
	public final String getUnit() {
		return unit;
	}

	/**
	 * @return the labels
	 */
	public final String[] getLabels() {
		if (this.labels == null) {
			// 重新生成
			this.buildLabels();
		}
		return labels;
	}
}
