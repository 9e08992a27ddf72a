// Stands in for AMap's camera state: its target.
package com.amap.api.maps.model;

public class CameraPosition {

	public final LatLng target;

	public CameraPosition(LatLng target) {
		this.target = target;
	}

	public static Builder builder() {
		return new Builder();
	}

	// The stand-in has no zoom levels.
	public static class Builder {

		public Builder zoom(float zoom) {
			return this;
		}
	}
}
