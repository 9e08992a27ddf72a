package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Advertisement: a home banner, a share image or a home-page config item. refType "10"
 * opens a company menu, "50" the web page htmlUrl; url is a full image URL.
 */
public class ADBean implements Serializable {
	private String adId;
	private String cityId;
	private String cityName;
	private String refId;
	private String refType;
	private String seq;
	private String url;
	private String htmlUrl;
	private String desc;
	private String companyId;
	private String storeId;

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/**
	 * Copies the keys that are present; absent or JSON-null keys leave the field as it was.
	 */
	public void jsonObjectToBean(JSONObject jobj) throws JSONException {
		if(!jobj.isNull("refType")) this.setRefType(jobj.getString("refType"));
		if(!jobj.isNull("url")) this.setUrl(jobj.getString("url"));
		if(!jobj.isNull("htmlUrl")) this.setHtmlUrl(jobj.getString("htmlUrl"));
		if(!jobj.isNull("companyId")) this.setCompanyId(jobj.getString("companyId"));
		if(!jobj.isNull("storeId")) this.setStoreId(jobj.getString("storeId"));
	}
}
