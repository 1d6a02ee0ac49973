package com.jalvatia.engine;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An ad whose picture is downloaded ahead, to be shown when the network ad can't be had. The
 * picture is kept in the external ad folder under the last path segment of its URL.
 */
public class PreDownloadData implements Serializable {
	/**
	 * Kept at 1 so that stored copies stay readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private final String adId;
	private final int adType;
	private final String url;
	private final String packageName;
	private final boolean bannerStyle;

	public PreDownloadData(JSONObject json) {
		// Missing keys give "", 0 or false instead of failing. An incomplete entry still builds
		// and fails only when its picture is looked up.
		adId = json.optString("adid");
		adType = json.optInt("adtype");
		url = json.optString("url");
		packageName = json.optString("pkg");
		bannerStyle = json.optBoolean("banner");
	}

	public String getAdId() {
		return adId;
	}

	public int getAdType() {
		return adType;
	}

	public String getUrl() {
		return url;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isBannerStyle() {
		return bannerStyle;
	}
}
