// Stand-in for the AMap location SDK (old LocationManagerProxy API), which no served package has:
// it hands on to Android's LocationManager, network provider. This file: the provider names.
package com.amap.api.location;

public class LocationProviderProxy {
	/** AMap's network location; the stand-in asks Android's network provider. */
	public static final String AMapNetwork = "lbs";
}
