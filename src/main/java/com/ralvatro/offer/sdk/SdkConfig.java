package com.ralvatro.offer.sdk;

import com.ralvatro.offer.sdk.widget.WallInfo;

/**
 * The offer SDK's shared settings and state.
 */
public final class SdkConfig {
	/** Preferences file of the SDK: uuid, sid, scoreUrl, plaqueShow, cmdName, ... */
	public static final String PREFS = "com.emar.escore.sdk.SharedPreferences";
	/** Request code of the network settings screen opened when there is no network. */
	public static final int REQ_DO_OPEN_NETWORK_SETTINGS = 7001;
	/** Preference key under which the time of the last failed server request is kept. */
	public static final String serverFailInfo = "serverFail";

	/** The banner rotation runs. */
	public static boolean bannerEnabled = false;
	/** Cooperation info sent with every request (coop_info); empty when the app has none. */
	public static String coopInfo = "";
	/** The ad WebActivity shows. */
	public static WallInfo currentWallInfo = null;
	/**
	 * These are plain statics with no volatile or locking, one copy shared by the whole process.
	 */
	public static int pageCount = 0;
	public static int resultSize = 0;
	/** 1 when the device has signed in today. */
	public static int signStatus = 0;

	/**
	 * Never instantiated: the class holds only constants and shared state.
	 */
	private SdkConfig() {
	}
}
