// Stand-in for the AMap location SDK (old LocationManagerProxy API), which no served package has:
// it hands on to Android's LocationManager, network provider. This file: turns an Android fix
// into an AMapLocation, with the place names Android's Geocoder gives (the address, as AMap's
// "desc" extra), and hands it to the app's listener.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;

class LocationBridge implements LocationListener {
	private final Context context;
	private final AMapLocationListener listener;

	LocationBridge(Context context, AMapLocationListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onLocationChanged(Location location) {
		AMapLocation aMapLocation = new AMapLocation(location);
		Address address = findAddress(location);
		if (address != null) {
			aMapLocation.setProvince(address.getAdminArea());
			aMapLocation.setCity(address.getLocality());
			aMapLocation.setDistrict(address.getSubLocality());
			StringBuilder desc = new StringBuilder();
			if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
				desc.append(address.getAddressLine(0));
			} else {
				append(desc, address.getAdminArea());
				append(desc, address.getLocality());
				append(desc, address.getSubLocality());
				append(desc, address.getThoroughfare());
			}
			Bundle extras = new Bundle();
			extras.putString("desc", desc.toString());
			aMapLocation.setExtras(extras);
		}
		listener.onLocationChanged(aMapLocation);
	}

	private Address findAddress(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				return found.get(0);
			}
		} catch (IOException e) {
			// no place names
		} catch (IllegalArgumentException e) {
			// no place names
		}
		return null;
	}

	private static void append(StringBuilder desc, String part) {
		if (part != null && part.length() > 0) {
			if (desc.length() > 0) {
				desc.append(' ');
			}
			desc.append(part);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		listener.onStatusChanged(provider, status, extras);
	}

	@Override
	public void onProviderEnabled(String provider) {
		listener.onProviderEnabled(provider);
	}

	@Override
	public void onProviderDisabled(String provider) {
		listener.onProviderDisabled(provider);
	}
}
