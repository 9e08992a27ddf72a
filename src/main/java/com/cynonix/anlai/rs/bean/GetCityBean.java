/*
 * A plain mutable bean for one city: its ids, status and deleteFlag can only be set, while the
 * name and the nested district list are the values read back.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * City of the address picker, with its districts.
 */
public class GetCityBean implements Serializable {
	private int cityId;
	private int provinceId;
	private int status;
	private int cityCode;
	private String deleteFlag;
	private String cityName;
	/**
	 * Null until setDistrictBeans is called, so readers must check it before iterating; the list
	 * is kept by reference, not copied.
	 */
	private List<GetDistrictBean> districtBeans;

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public List<GetDistrictBean> getDistrictBeans() {
		return districtBeans;
	}

	public void setDistrictBeans(List<GetDistrictBean> districtBeans) {
		this.districtBeans = districtBeans;
	}
}
