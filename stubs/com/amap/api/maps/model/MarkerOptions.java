// Stands in for AMap's marker options.
package com.amap.api.maps.model;

public class MarkerOptions {

	private BitmapDescriptor mIcon;

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}
}
