/*
 * A mutable bean for one shop in a list. Its fields start at 0.0, null and false, and the setters
 * store values without any checks.
 */
package com.jalvatia.v4.model;

/**
 * A card shop near the user, with its distance as text.
 */
public final class Shop {
	/**
	 * Coordinates are plain doubles. Nothing here checks their range or computes the distance from
	 * them.
	 */
	private double longitude;
	private double latitude;
	private String name;
	private String mobile;
	private String phone;
	private String address;
	/**
	 * Distance is ready-made text, so it is not tied to the stored coordinates.
	 */
	private String distance;
	/**
	 * selected marks this shop in a list selection. It starts false, and only its own setter
	 * changes it.
	 */
	private boolean selected;

	public final double getLongitude() {
		return longitude;
	}

	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getMobile() {
		return mobile;
	}

	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getDistance() {
		return distance;
	}

	public final void setDistance(String distance) {
		this.distance = distance;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
}
