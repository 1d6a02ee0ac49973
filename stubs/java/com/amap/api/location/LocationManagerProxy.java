// Stand-in for the AMap location SDK (old LocationManagerProxy API), which no served package has:
// it hands on to Android's LocationManager, network provider, so the place is whatever Android's
// location service reports (a test sets it there). This file: the one location manager.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;

	private final Context context;
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationBridge> bridges = new HashMap<AMapLocationListener, LocationBridge>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	/** Kept for the caller; the stand-in asks the network provider only. */
	public void setGpsEnable(boolean enable) {
	}

	/**
	 * Fixes from Android's network provider go to the listener as AMapLocations, on the main
	 * thread.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		LocationBridge bridge = bridges.get(listener);
		if (bridge == null) {
			bridge = new LocationBridge(context, listener);
			bridges.put(listener, bridge);
		}
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime,
				minDistance, bridge, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationBridge bridge = bridges.remove(listener);
		if (bridge != null) {
			locationManager.removeUpdates(bridge);
		}
	}

	/** (sic, AMap's name) Stops every request; the next getInstance makes a new manager. */
	public void destory() {
		for (LocationBridge bridge : bridges.values()) {
			locationManager.removeUpdates(bridge);
		}
		bridges.clear();
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
