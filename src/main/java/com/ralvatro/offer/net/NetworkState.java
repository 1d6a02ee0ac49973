package com.ralvatro.offer.net;

/**
 * The kind of the active network, as DeviceUtil.getMobileNet last read it: a carrier WAP access
 * point (cmwap, uniwap, 3gwap, ...) needs the gateway proxy.
 */
public final class NetworkState {
	private static final NetworkState instance = new NetworkState();

	private volatile String accessPoint = "";

	private NetworkState() {
	}

	public static NetworkState getInstance() {
		return instance;
	}

	public void setAccessPoint(String accessPoint) {
		// Null becomes empty, so isWapNetwork never dereferences null. An empty name reads as not
		// WAP.
		this.accessPoint = accessPoint == null ? "" : accessPoint;
	}

	public boolean isWapNetwork() {
		// Case-insensitive suffix test: "CMWAP" and "3gwap" match, "cmnet" and "wifi" don't.
		return accessPoint.toLowerCase().endsWith("wap");
	}
}
