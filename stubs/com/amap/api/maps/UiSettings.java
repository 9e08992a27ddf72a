// Stands in for AMap's map controls settings; the stand-in draws no controls.
package com.amap.api.maps;

public class UiSettings {

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
