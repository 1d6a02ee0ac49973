package com.jalvatia.response;

import com.jalvatia.engine.PreDownloadData;
import com.jalvatia.exception.PBException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad reply: {"result": true, "ver": 1, "datas": [{"ad", "url", "cache", "refresh", "config",
 * "predown"}]}, or {"result": false, "err": code}. "ad" holds the ad's parameters, "url" its page,
 * "cache" and "refresh" are seconds, "config" the server's switches and "predown" the ads to
 * download ahead.
 */
public class ResponseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String adData;
	private String pageUrl;
	private long cacheTime;
	private int refreshInterval;
	private String showInnerAd;
	private String bannerMoreGameType;
	private String buttonMoreGameType;
	private ArrayList<PreDownloadData> preDownloads = new ArrayList<PreDownloadData>();

	/**
	 * Reads a reply; a refusal throws its code, an unreadable reply 2001.
	 */
	public static ResponseInfo parse(String text) throws PBException {
		try {
			JSONObject json = new JSONObject(text);
			// A missing or false "result" is a refusal. Its "err" code is thrown, or 2001 when it
			// gives none.
			if (!json.optBoolean("result", false)) {
				throw new PBException(json.optInt("err", 2001), "ad request refused");
			}
			// Only the first entry of "datas" is read. A missing or empty array throws
			// JSONException and so ends as 2001.
			JSONObject data = json.getJSONArray("datas").getJSONObject(0);
			ResponseInfo info = new ResponseInfo();
			info.adData = data.optString("ad");
			info.pageUrl = data.optString("url");
			// -1 marks a reply with no cache time. A missing "refresh" gives 0.
			info.cacheTime = data.optLong("cache", -1);
			info.refreshInterval = data.optInt("refresh", 0);
			// Without "config", the three switches stay null; a key missing inside it also gives
			// null.
			JSONObject config = data.optJSONObject("config");
			if (config != null) {
				info.showInnerAd = config.optString("innerAd", null);
				info.bannerMoreGameType = config.optString("bannerMoreGame", null);
				info.buttonMoreGameType = config.optString("buttonMoreGame", null);
			}
			JSONArray predown = data.optJSONArray("predown");
			// A missing "predown" leaves the list empty. An entry that is not an object fails the
			// whole reply with 2001.
			for (int i = 0; predown != null && i < predown.length(); i++) {
				info.preDownloads.add(new PreDownloadData(predown.getJSONObject(i)));
			}
			return info;
		} catch (JSONException e) {
			throw new PBException(2001, "bad ad reply: " + e.getMessage());
		}
	}

	public String getAdData() {
		return adData;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	/**
	 * Seconds the loaded ad may be shown again without a reload; -1 when the server gives none.
	 */
	public long getCacheTime() {
		return cacheTime;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public String getShowInnerAd() {
		return showInnerAd;
	}

	public String getBannerMoreGameType() {
		return bannerMoreGameType;
	}

	public String getButtonMoreGameType() {
		return buttonMoreGameType;
	}

	public List<PreDownloadData> getPreDownloads() {
		// This is the reply's own list, not a copy, so a caller's changes show in this reply.
		return preDownloads;
	}
}
