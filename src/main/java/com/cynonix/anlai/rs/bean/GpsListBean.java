/*
 * A plain mutable bean for one search result, carrying a display name, address, city and the
 * point's coordinates; province can be set but is not read back through this class.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

/**
 * A place found by the address search.
 */
public class GpsListBean implements Serializable {
	private String name;
	private String address;
	private String city;
	private String province;
	/**
	 * Coordinates are primitive doubles, so a result whose position was never set reads as 0.0,
	 * 0.0 rather than null.
	 */
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
