package com.jalvatia.ads;

import android.net.Uri;

/**
 * An ad request: GET getUrl() + getGetMethodUrl(), under the server base. Values left unset are
 * filled in by the ad that loads it.
 */
public class AdRequest {
	private int adType = 0;
	private String publisherID = null;
	private String appVersion = null;
	/**
	 * The event type is 1 unless set; loadAd does not fill it.
	 */
	private int eventType = 1;
	private int orientation = 0;

	public AdRequest() {
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public int getAdType() {
		return adType;
	}

	public void setPublisherID(String publisherID) {
		this.publisherID = publisherID;
	}

	public String getPublisherID() {
		return publisherID;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	/**
	 * The screen orientation (Configuration.ORIENTATION_*) the ad is requested for; 0 unknown.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getOrientation() {
		return orientation;
	}

	public String getUrl() {
		return "jalvatia/ad";
	}

	/**
	 * Texts are URL-encoded and become "" when unset; numbers go as they are. For example, adtype
	 * 3 with pubid "a b" gives "?adtype=3&pubid=a%20b&appv=&evt=1&orientation=0".
	 */
	public String getGetMethodUrl() {
		return "?adtype=" + adType + "&pubid=" + Uri.encode(publisherID == null ? "" : publisherID)
				+ "&appv=" + Uri.encode(appVersion == null ? "" : appVersion) + "&evt=" + eventType
				+ "&orientation=" + orientation;
	}
}
