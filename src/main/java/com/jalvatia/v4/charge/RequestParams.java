/*
 * Ordered list of named ChargeParameter entries used to build charge requests. parse rebuilds it
 * from the JSON array that toString writes, putInt and putString replace entries by name, and
 * lookups go through indexOf. toJsonArray leaves out ticket and loginPwd and trims ucardPwds to
 * the part before each '='. toJsonObject is a flat name-to-value map that skips entries with flags
 * 3 or no name.
 */
package com.jalvatia.v4.charge;

import android.util.Log;

import com.jalvatia.v4.network.ExceptionLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RequestParams {
	private ArrayList<ChargeParameter> parameters;

	public RequestParams() {
		this.parameters = new ArrayList<ChargeParameter>();
	}

	/**
	 * Returns null when the text is not a JSON array. An element missing a field is still added,
	 * with the fields read before the failure set and the rest left at null or 0.
	 */
	public static RequestParams parse(String paramsStr) {
		RequestParams params = null;
		try {
			JSONArray array = new JSONArray(paramsStr);
			params = new RequestParams();

			for (int i = 0; i < array.length(); i++) {
				ChargeParameter param = new ChargeParameter(params);
				JSONObject json = array.getJSONObject(i);
				try {
					param.name = json.getString("name");
					param.value = json.getString("value");
					param.valueName = json.getString("vname");
					param.prompt = json.getString("prompt");
					param.flags = json.getInt("flags");
					param.valueType = json.getInt("vtype");
				} catch (Exception e) {
					Log.e("ChargeParameter.Parse", ExceptionLog
							.stackTraceToString(e));
				}
				params.parameters.add(param);
			}
		} catch (Exception e) {
			Log.e("ChargeParameters.Parse", ExceptionLog.stackTraceToString(e));
			return null;
		}
		return params;
	}

	public final int getCount() {
		int count = 0;
		try {
			count = this.parameters.size();
		} catch (Exception e) {
			Log.e("GetCount", ExceptionLog.stackTraceToString(e));
		}
		return count;
	}

	/**
	 * An out-of-range index is logged and gives 0 instead of throwing; getValueName, getPrompt and
	 * getStringValue give null in that case.
	 */
	public final int getFlags(int index) {
		int flags = 0;
		try {
			flags = this.parameters.get(index).flags;
		} catch (Exception e) {
			Log.e("GetFlags", ExceptionLog.stackTraceToString(e));
		}
		return flags;
	}

	/**
	 * Linear search for the first entry whose name equals the argument, or -1. putInt and
	 * putString keep names unique, but parse can load duplicates, and an entry with a null name
	 * ends the search with -1.
	 */
	public final int indexOf(String name) {
		int index = -1;
		try {
			for (int i = 0; i < this.parameters.size(); i++) {
				if (this.parameters.get(i).name.equals(name)) {
					index = i;
					return index;
				}
			}
		} catch (Exception e) {
			Log.e("GetPos", ExceptionLog.stackTraceToString(e));
		}
		return index;
	}

	/**
	 * Example: a stored value "30" gives 30; a missing name or a value such as "abc" gives
	 * defaultValue.
	 */
	public final int getIntValue(String name, int defaultValue) {
		try {
			int index = indexOf(name);
			if (index >= 0) {
				defaultValue = JsonUtil.parseIntOrDefault(
						this.parameters.get(index).value,
						defaultValue);
			}
		} catch (Exception e) {
			Log.e("GetIntValue", ExceptionLog.stackTraceToString(e));
		}
		return defaultValue;
	}

	/**
	 * Replacing removes the old entry and appends the new one, so the name moves to the end. The
	 * value is stored as decimal text with valueType 1, which makes toJsonObject emit a number,
	 * and flags reset to 0.
	 */
	public final void putInt(String name, int value, String prompt,
			String valueName) {
		int index = indexOf(name);
		if (index >= 0) {
			this.parameters.remove(index);
		}
		ChargeParameter param = new ChargeParameter(this);
		param.name = name;
		param.valueName = valueName;
		param.value = Integer.toString(value);
		param.prompt = prompt;
		param.flags = 0;
		param.valueType = 1;
		this.parameters.add(param);
	}

	/**
	 * valueType 0 makes toJsonObject emit the value as a string; passing flags 3 keeps the entry
	 * out of that object.
	 */
	public final void putString(String name, String value, String prompt,
			String valueName, int flags) {
		int index = indexOf(name);
		if (index >= 0) {
			this.parameters.remove(index);
		}

		ChargeParameter param = new ChargeParameter(this);
		param.name = name;
		param.valueName = valueName;
		param.value = value;
		param.prompt = prompt;
		param.flags = flags;
		param.valueType = 0;
		this.parameters.add(param);
	}

	public final String getValueName(int index) {
		String valueName = null;
		try {
			valueName = this.parameters.get(index).valueName;
		} catch (Exception e) {
			Log.e("GetValueName", ExceptionLog.stackTraceToString(e));
		}
		return valueName;
	}

	public final String getValue(String name) {
		String value = null;
		int index = indexOf(name);
		if (index >= 0) {
			value = parameters.get(index).value;
		}
		return value;
	}

	public final JSONArray toJsonArray() {
		JSONArray jArray = new JSONArray();
		for (int i = 0; i < this.parameters.size(); i++) {
			ChargeParameter param = this.parameters.get(i);
			// Example: "A=1,B=2" is sent as "A,B". The full value is restored right after
			// serialising, so the stored parameter keeps the part after each '='.
			if (param.name.equals("ucardPwds")) {
				String[] pwds = this.parameters.get(i).value
						.split(",");
				StringBuffer value = new StringBuffer();
				for (int j = 0; j < pwds.length; j++) {
					if (j != 0) {
						value.append(",");
					}
					value.append(pwds[j].split("=")[0]);
				}
				String origin = param.value;
				param.value = value.toString();
				jArray.put(param.toJson());
				param.value = origin;
			} else {
				// ticket and loginPwd are left out of the array entirely, whereas toString writes
				// them with their full values.
				if ((param.name.equals("ticket"))
						|| (param.name.equals("loginPwd"))) {
					continue;
				}
				jArray.put(param.toJson());
			}
		}

		return jArray;
	}

	public final String getPrompt(int nPos) {
		String str = null;
		try {
			str = this.parameters.get(nPos).prompt;
		} catch (Exception e) {
			Log.e("GetPrompt", ExceptionLog.stackTraceToString(e));
		}
		return str;
	}

	public final JSONObject toJsonObject() {
		JSONObject result = new JSONObject();
		int count = getCount();
		try {
			for (int i = 0; i < count; i++) {
				ChargeParameter param = this.parameters.get(i);
				if (param.flags == 3) {
					continue;
				}

				// Empty names are skipped. A null name throws, which the catch below turns into a
				// null result for the whole object.
				if (param.name.length() <= 0) {
					continue;
				}

				String name = param.name;
				// valueType 1 values pass through parseIntOrDefault, so text that cannot be parsed
				// becomes 0.
				if (1 == param.valueType) {
					result.put(name, JsonUtil.parseIntOrDefault(param.value, 0));
				} else {
					result.put(name, param.value);
				}
			}
		} catch (Exception exce) {
			Log.e("Exception", "产生了例外：" + ExceptionLog.stackTraceToString(exce));
			exce.printStackTrace();
			result = null;
		}

		return result;
	}

	public final String getStringValue(int nPos) {
		String str = null;
		try {
			str = this.parameters.get(nPos).value;
		} catch (Exception e) {
			Log.e("GetStringValue", ExceptionLog.stackTraceToString(e));
		}
		return str;
	}

	/**
	 * Writes every parameter without filtering, in the element form that parse reads.
	 */
	@Override
	public final String toString() {
		JSONArray jsoncontent = new JSONArray();
		for (int i = 0; i < this.parameters.size(); i++) {
			jsoncontent.put(parameters.get(i).toJson());
		}
		return jsoncontent.toString();
	}
}
