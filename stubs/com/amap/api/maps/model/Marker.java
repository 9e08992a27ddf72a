// Stands in for a marker on AMap's map; the stand-in draws none.
package com.amap.api.maps.model;

public class Marker {

	private final MarkerOptions mOptions;

	public Marker(MarkerOptions options) {
		mOptions = options;
	}
}
