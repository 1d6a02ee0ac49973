/*
 * Maps province names to their positions in a fixed table and back, and builds a cached display
 * list; empty table slots are positions with no name.
 */
package com.jalvatia.v4.charge;

import java.util.ArrayList;

public final class ProvinceUtil {
	private static final String[] provinceNames = { "", "广东省", "北京直辖市", "广西壮族自治区", "吉林省", "黑龙江省", "河北省", "河南省", "", "重庆直辖市", "", "辽宁省",
			"贵州省", "", "", "四川省", "江苏省", "山东省", "", "云南省", "上海直辖市", "天津直辖市", "香港特区", "山西省", "内蒙古自治区", "安徽省", "浙江省", "福建省",
			"湖北省", "湖南省", "江西省", "海南省", "陕西省", "甘肃省", "宁夏回族自治区", "青海省", "新疆维吾尔自治区", "", "", "", "西藏自治区", "澳门特区", "台湾" };

	/**
	 * Finds the first exact match; null or empty input returns -1 at once, so empty slots can
	 * never match.
	 */
	public static int indexOfProvince(String provinceName) {
		int index = -1;

		if (provinceName != null && provinceName.length() != 0) {
			for (int i = 0; i < provinceNames.length; i++) {
				if (provinceName.equals(provinceNames[i])) {
					index = i;
					break;
				}
			}
		}

		return index;
	}

	/**
	 * Returns null outside the table bounds and "" for an empty slot.
	 */
	public static String getProvinceName(int index) {
		String provinceName = null;

		if (index >= 0 && index < provinceNames.length) {
			provinceName = provinceNames[index];
		}

		return provinceName;
	}

	private static ArrayList<String> cachedList = null;

	/**
	 * Built once and shared, so every call returns the same list object. It starts with the
	 * nationwide entry and skips empty slots, so list positions differ from table indices: table
	 * index 9 lands at list position 8.
	 */
	public static ArrayList<String> getProvinceNames() {
		if (cachedList == null) {
			ArrayList<String> list = new ArrayList<String>();

			list.add("全国");

			for (int i = 0; i < provinceNames.length; i++) {
				String item = provinceNames[i];

				if (item.length() > 0) {
					list.add(item);
				}
			}

			cachedList = list;
		}

		return cachedList;
	}
}
