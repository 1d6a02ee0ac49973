package com.ralvatro.offer.sdk.service;

import android.content.Context;

import com.jalvatia.v4.config.ServerConfig;
import com.ralvatro.offer.sdk.http.ServerHttpClient;
import com.ralvatro.offer.sdk.util.DeviceUtil;

/**
 * Reports an ad event to the offer server (blocking: call off the UI thread). evt 4 = click or
 * expand, 6 = shown; ids lists the ad ids concerned.
 */
public final class StatReporter {

	private StatReporter() {
	}

	public static void report(Context context, int evt, int adId, int pageType, int bannerTag, String ids) {
		// Values are joined as given, e.g. "...&evt=6&adId=12&page_type=1&bannerTag=0&ids=12".
		ServerHttpClient.postStatistics(context, ServerConfig.getBaseUrl(context) + "EScore_Service/visit/stat.do",
				"sid=" + DeviceUtil.getSid(context) + "&uuid=" + DeviceUtil.getUuid(context) + "&evt=" + evt
						+ "&adId=" + adId + "&page_type=" + pageType + "&bannerTag=" + bannerTag + "&ids=" + ids);
	}
}
