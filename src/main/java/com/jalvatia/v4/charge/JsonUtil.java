/*
 * Static helpers that read values from strings and JSONObjects without throwing, falling back to
 * defaults, plus a current-time formatter and a status label lookup.
 */
package com.jalvatia.v4.charge;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class JsonUtil {
	/**
	 * 把字符串转换成整数值，无法转换时使用默认的defaultValue
	 * 
	 * @param value
	 *            JSON参数值
	 * @param defaultValue
	 *            默认的值
	 */
	public static int parseIntOrDefault(String value, int defaultValue) {
		try {
			// Example: "12" gives 12, while "12a", null or a number outside int range keep
			// defaultValue.
			defaultValue = Integer.parseInt(value);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	/**
	 * 从JSON中取出数据，没有的话使用默认值。不会抛异常
	 * @param json JSON对象
	 * @param name JSON成员变量的名称
	 * @param defaultValue 默认的值
	 * @return 最终的值，有成员变量就是json返回的，否则是默认值
	 */
	public static int getIntOrDefault(JSONObject json, String name, int defaultValue) {
		try {
			if (json.has(name))
				return json.getInt(name);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * Returns 0 both when the key is absent and when its value cannot be read as a long, so a
	 * stored 0 and a missing key look the same.
	 */
	public static long getLongOrZero(JSONObject json, String name) {
		try {
			if (json.has(name))
				return json.getLong(name);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 把当前时间进行简单格式化处理
	 */
	public static String now() {
		Date date = new Date();
		// Uses the default locale's short date and time format, so the text differs with device
		// settings.
		return DateFormat.getInstance().format(date);
	}
	
	/**
	 * Maps 1, 0 and -1 to Chinese labels for success, processing and failure; any other code gives
	 * the unknown label.
	 */
	public static String statusText(int status) {
		String statusText = "未知";
		switch (status) {
		case 1:
			statusText = "成功";
			break;
		case 0:
			statusText = "处理中";
			break;
		case -1:
			statusText = "失败";
			break;

		default:
			break;
		}
		return statusText;
	}

	public static String getStringOrNull(JSONObject json, String name) {
		try {
			if (json.has(name))
				return json.getString(name);
		} catch (Exception e) {
		}
		return null;
	}
}
