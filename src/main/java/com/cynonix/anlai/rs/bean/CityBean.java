package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

/**
 * A city the service is open in. cityId is a number as text.
 */
public class CityBean implements Serializable {
	private String cityId;
	private String cityName;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
