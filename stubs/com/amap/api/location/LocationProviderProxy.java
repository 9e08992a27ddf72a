// Stands in for AMap's location provider names.
package com.amap.api.location;

public class LocationProviderProxy {

	// AMap's network fix.
	public static final String AMapNetwork = "lbs";
}
