// Stand-in for the AMap location SDK (old LocationManagerProxy API), which no served package has:
// it hands on to Android's LocationManager, network provider. This file: the listener of fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
