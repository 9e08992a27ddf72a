// Stands in for AMap's location fix: an Android fix with its province and city.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final String mProvince;
	private final String mCity;

	AMapLocation(Location location, String province, String city) {
		super(location);
		mProvince = province;
		mCity = city;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}
}
