// Stands in for AMap's reverse geocoded address; made from a row of /amap-places.tsv.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	// province, city, district, street, number, building, latitude, longitude
	private final String[] mPlace;

	RegeocodeAddress(String[] place) {
		mPlace = place;
	}

	// The city is left out where it repeats the province (e.g. 北京市).
	public String getFormatAddress() {
		return mPlace[0] + (mPlace[1].equals(mPlace[0]) ? "" : mPlace[1]) + mPlace[2] + mPlace[3] + mPlace[4] + mPlace[5];
	}

	public String getProvince() {
		return mPlace[0];
	}

	public String getCity() {
		return mPlace[1];
	}

	public String getDistrict() {
		return mPlace[2];
	}

	public StreetNumber getStreetNumber() {
		return new StreetNumber(mPlace[3], mPlace[4]);
	}
}
