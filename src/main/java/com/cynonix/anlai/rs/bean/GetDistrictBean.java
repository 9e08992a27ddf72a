/*
 * A plain mutable bean for one district, the leaf of the province, city and district tree; every
 * field has a setter, but only districtName has a getter.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

/**
 * District of the address picker.
 */
public class GetDistrictBean implements Serializable {
	private int districtId;
	private int cityId;
	private int status;
	private String deleteFlag;
	/**
	 * Null until set, and the only value this class lets callers read back.
	 */
	private String districtName;

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
}
