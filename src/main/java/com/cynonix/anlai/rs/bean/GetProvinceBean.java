/*
 * A plain mutable bean for one province, the root of the province, city and district tree; ids,
 * status and deleteFlag are write-only here, and readers get the name and the nested cities.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Province of the address picker, with its cities.
 */
public class GetProvinceBean implements Serializable {
	private int provinceId;
	private int countryId;
	private int status;
	private String deleteFlag;
	private String provinceName;
	/**
	 * Cities of this province, each carrying its own districts; null until setCityBeans is called.
	 */
	private List<GetCityBean> cityBeans;

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public List<GetCityBean> getCityBeans() {
		return cityBeans;
	}

	public void setCityBeans(List<GetCityBean> cityBeans) {
		this.cityBeans = cityBeans;
	}
}
