/*
 * One named charge parameter belonging to a RequestParams, holding its value, display prompt,
 * flags and value type. toJson writes the fields under the short keys name, value, vname, prompt,
 * flags and vtype, which RequestParams.parse reads back.
 */
package com.jalvatia.v4.charge;

import android.util.Log;

import com.jalvatia.v4.network.ExceptionLog;

import org.json.JSONObject;

public final class ChargeParameter {
	final RequestParams owner;
	public int flags;
	public String prompt;
	public String name;
	public String value;
	public int valueType;
	public String valueName;

	public ChargeParameter(RequestParams owner) {
		this.owner = owner;
	}

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("name", this.name);
			json.put("value", this.value);
			json.put("vname", this.valueName);
			json.put("prompt", this.prompt);
			json.put("flags", this.flags);
			json.put("vtype", this.valueType);
		} catch (Exception e) {
			Log.e("toJSON", ExceptionLog.stackTraceToString(e));
		}

		return json;
	}

	@Override
	public final String toString() {
		return toJson().toString();
	}
}
