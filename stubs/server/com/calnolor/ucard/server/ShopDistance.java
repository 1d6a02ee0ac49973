/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: a shop with its distance from the asked point, for sorting.
 */
package com.calnolor.ucard.server;

import org.json.JSONObject;

public class ShopDistance implements Comparable<ShopDistance> {
	private static final double EARTH_RADIUS_METERS = 6371000.0;

	public final JSONObject shop;
	public final double meters;

	public ShopDistance(JSONObject shop, double meters) {
		this.shop = shop;
		this.meters = meters;
	}

	public int compareTo(ShopDistance other) {
		return Double.compare(meters, other.meters);
	}

	/**
	 * Great-circle distance in meters (haversine).
	 */
	public static double haversine(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * "350米" under a kilometer, else "1.2公里".
	 */
	public static String text(double meters) {
		if (meters < 1000) {
			return Math.round(meters) + "米";
		}
		return String.format("%.1f公里", Double.valueOf(meters / 1000.0));
	}
}
