package com.zallenex.ui;

import android.content.Context;
import android.net.Uri;

import com.jalvatia.exception.PBException;
import com.jalvatia.v4.http.HttpClient2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the offer server's route (zkmm/{action} under the server base) with the app's
 * PID and key; the reply is a JSON object.
 */
final class OfferRequest {

	private OfferRequest() {
	}

	static JSONObject get(Context context, String action, String params) throws PBException, JSONException {
		// E.g. "zkmm/init?pid=P&key=K&pkg=com.app". params must already be encoded; an empty one
		// adds nothing.
		String url = "zkmm/" + action + "?pid=" + Uri.encode(ZkmmZalleNex.appId) + "&key="
				+ Uri.encode(AppKeyHolder.key) + (params.length() > 0 ? "&" + params : "");
		// Throws JSONException when the reply is not a JSON object.
		return new JSONObject(HttpClient2.getInstance(context).request(String.class, url, "GET", null));
	}
}
