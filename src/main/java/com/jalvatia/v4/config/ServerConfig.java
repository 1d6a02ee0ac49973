package com.jalvatia.v4.config;

import android.content.Context;

import com.calnolor.ucard.R;

/**
 * The one setting that points the server routes at a machine: the base URL the app client uses,
 * which is the preference "LastServerHost" in "Calnolor_UCard_DATA", else the string resource
 * calnolor_server. The fixed hosts the ad code names are replaced by this base at their calls.
 */
public final class ServerConfig {
	/**
	 * The ad event report route (EventReporter). It is relative to the base, which HttpClient2
	 * puts in front of it when it sends the report.
	 */
	public static final String BASE_URL = "jalvatia/report";

	private ServerConfig() {
	}

	/**
	 * The server base, always ending with "/".
	 */
	public static String getBaseUrl(Context context) {
		String base = context.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE)
				.getString("LastServerHost", "");
		// An unset preference reads as the empty default, so the string resource is used until a
		// host has been saved.
		if (base == null || base.length() == 0) {
			base = context.getString(R.string.calnolor_server);
		}
		return base.endsWith("/") ? base : base + "/";
	}

	/**
	 * The URL itself when it names a scheme, else the URL under the server base.
	 */
	public static String resolve(Context context, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		// A leading slash is dropped so the join has one slash: "/a/b" becomes the base + "a/b".
		return getBaseUrl(context) + (url.startsWith("/") ? url.substring(1) : url);
	}
}
